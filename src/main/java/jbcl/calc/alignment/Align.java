/*
 * Computes pairwise alignment scores and traced alignments from a similarity matrix that the
 * caller supplies. Each cell has three dynamic-programming states: an aligned pair (diag), a row
 * against a gap (up) and a column against a gap (left), with affine gap costs. align allocates
 * (rows+1)×(cols+1) score and trace matrices, sets their borders for the mode and fills them;
 * score, backtrace, backtraceAll and the save methods then read those shared matrices.
 * alignForScore instead keeps two rolling rows per state and returns only a score. BacktraceState
 * carries partial paths for the breadth-first listing of tied global alignments.
 */
package jbcl.calc.alignment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.calc.alignment.scoring.SubstitutionMatrix;

/**
 * Class <code>Align</code> computes pairwise alignments with affine gap
 * penalties. It provides:
 * <ol>
 * <li>global alignment mode
 * <li>local alignment mode
 * <li>semi-global alignment mode
 * <li>all alternative alignments (global mode only)
 * </ol>
 * Note that this class does not take ready alignment matrices as input. That
 * is the user is responsible to compute a similarity matrix for the two
 * sequences. The {@link SequenceSimilarity} class can be used for this purpose.
 */
public class Align {

    /**
     * Chooses the border values, the end-cell search and the traceback routine that the aligner
     * uses in align, alignForScore, score and backtrace.
     */
    public enum AlignmentMode {

        GLOBAL,
        LOCAL,
        SEMIGLOBAL;

        /**
         * Matches the exact, case-sensitive constant names only, so "global" is rejected: it logs
         * a severe message and returns null. A null argument throws NullPointerException from
         * equals.
         */
        public static final AlignmentMode mode(String modeString) {
            if (modeString.equals("GLOBAL")) {
                return GLOBAL;
            } else if (modeString.equals("LOCAL")) {
                return LOCAL;
            } else if (modeString.equals("SEMIGLOBAL")) {
                return SEMIGLOBAL;
            } else {
                logger.severe("Can't recognize the following alignment mode: "
                        + modeString + "\n"
                        + " the valid modes are either GLOBAL, SEMIGLOBAL or LOCAL");
                return null;
            }
        }
    }

    /**
     * Sets the gap penalties and alignment mode
     *
     * @param mode alignment mode
     * @param gapPenalty gap opening penalty; NOTE: this value will be used as
     * given, i.e. it should be a negativ number!
     * @param gapContinuePenalty gap penalty; NOTE: this value will be used as
     * given, i.e. it should be a negativ number!
     */
    public Align(AlignmentMode mode, double gapPenalty, double gapContinuePenalty) {
        // The penalties are added to scores unchanged. A gap of k positions therefore scores
        // gapOpen + (k-1)·gapContinue; with -10 and -1, a gap of three positions costs -12. The
        // mode is final and cannot change later.
        this.gapOpen = gapPenalty;
        this.gapContinue = gapContinuePenalty;
        this.mode = mode;
        logger.info("Aligner initiated in mode " + mode + " with gap penalties: "
                + gapPenalty + " " + gapContinuePenalty);

    }

    /**
     * Method for running the alignment algorithm; utilizes a similarity matrix
     * computed e.g. with a {@link SubstitutionMatrix}
     *
     * @param similarity similarity matrix, e.g. computed by the
     * {@link SequenceSimilarity} class
     */
    public void align(double similarity[][]) {
        // Reads similarity[0].length as the column count, so an empty matrix throws here, and
        // every row must be at least as long as the first one.
        align(similarity, similarity.length, similarity[0].length);
    }

    /**
     * Returns only the best score for the current mode. The work is done with per-state current
     * and previous row arrays of length cols+1, so no traceback is possible. It also replaces the
     * stored matrices with fresh ones and fills only their borders, so align must run again before
     * score, backtrace or saveMatrix read them.
     */
    public double alignForScore(double simi[][]) {

        this.rows = simi.length;
        this.cols = simi[0].length;
        this.diagScores = new double[this.rows + 1][this.cols + 1];
        this.upScores = new double[this.rows + 1][this.cols + 1];
        this.leftScores = new double[this.rows + 1][this.cols + 1];
        this.diagTrace = new byte[this.rows + 1][this.cols + 1];
        this.upTrace = new byte[this.rows + 1][this.cols + 1];
        this.leftTrace = new byte[this.rows + 1][this.cols + 1];

        this.similarity = simi;


        // GLOBAL: the score comes only from the bottom-right cell, so every row and every column
        // has to be consumed.
        if (this.mode == AlignmentMode.GLOBAL) {
            initGlobalBorders();

            int rows;
            int cols;

            int i;
            int j;

            double[] swapTemp;
            double s;

            double diagMax;
            double leftMax;
            double upMax;


            double[] diag;
            double[] left;
            double[] up;
            double[] pdiag;
            double[] pup;
            double[] pleft;


            double[] simrow;

            rows = simi.length;
            cols = simi[0].length;

            // Current-row arrays; index j stands for the first j columns, and index 0 is the
            // column before the first one.
            diag = new double[cols + 1];
            up = new double[cols + 1];
            left = new double[cols + 1];


            // Previous-row arrays; before the loop they hold row 0, the top border.
            pdiag = new double[cols + 1];
            pup = new double[cols + 1];
            pleft = new double[cols + 1];


            pup[0] = pleft[0] = pdiag[0] = 0;

            // Only the left state is reachable along row 0, as an opened gap that is then
            // extended: with -10/-1 pleft becomes 0, -10, -11, -12 for columns 0 to 3. The diag
            // and up entries get -999999.
            pleft[1] = s = this.gapOpen;
            pup[1] = pdiag[1] = -999999;



            for (j = 2; j <= cols; j++) {
                s += this.gapContinue;
                pleft[j] = s;
                pup[j] = pdiag[j] = -999999;
            }

            for (i = 1; i <= rows; i++) {

                simrow = simi[i - 1];

                // In column 0 only the up state is reachable. It carries the leading gap, e.g. row
                // 3 gives -10 + 2·(-1) = -12.
                left[0] = diag[0] = -999999;
                up[0] = this.gapOpen + (i - 1) * this.gapContinue;

                for (j = 1; j <= cols; j++) {

                    // Diag recurrence: the best of the three states at the cell up and to the
                    // left, plus the similarity of row i-1 with column j-1. All three sums add the
                    // same simrow value, so the comparison really picks the best predecessor.
                    if ((diagMax = (pdiag[j - 1] + simrow[j - 1])) >= (leftMax = (pleft[j - 1] + simrow[j - 1]))) {
                        if (diagMax >= (upMax = (pup[j - 1] + simrow[j - 1]))) {

                            diag[j] = diagMax;


                        } else {
                            diag[j] = upMax;


                        }
                    } else {
                        if (leftMax >= (upMax = (pup[j - 1] + simrow[j - 1]))) {

                            diag[j] = leftMax;


                        } else {
                            diag[j] = upMax;


                        }
                    }

                    // Left recurrence, taken from the current row at j-1. Coming from diag or up
                    // opens a gap (gapOpen), while staying in left extends it (gapContinue). It
                    // needs diag[j-1] and up[j-1], which the previous column step has already
                    // written.
                    if ((diagMax = (diag[j - 1] + this.gapOpen)) >= (leftMax = (left[j - 1] + this.gapContinue))) {
                        if (diagMax >= (upMax = (up[j - 1] + this.gapOpen))) {

                            left[j] = diagMax;


                        } else {

                            left[j] = upMax;


                        }
                    } else {
                        if (leftMax >= (upMax = (up[j - 1] + this.gapOpen))) {

                            left[j] = leftMax;


                        } else {

                            left[j] = upMax;


                        }
                    }


                    // Up recurrence, taken from the previous row at the same column. Only the step
                    // from up to up is charged gapContinue.
                    if ((diagMax = (pdiag[j] + this.gapOpen)) >= (leftMax = (pleft[j] + this.gapOpen))) {
                        if (diagMax >= (upMax = (pup[j] + this.gapContinue))) {

                            up[j] = diagMax;


                        } else {

                            up[j] = upMax;


                        }
                    } else {
                        if (leftMax >= (upMax = (pup[j] + this.gapContinue))) {

                            up[j] = leftMax;


                        } else {

                            up[j] = upMax;

                        }
                    }
                }

                // the rows just computed become the previous rows
                swapTemp = pdiag;
                // After these swaps the p arrays hold the row just finished. The older arrays are
                // reused as scratch space for the next row, which rewrites index 0 and every index
                // from 1 to cols.
                pdiag = diag;
                diag = swapTemp;

                swapTemp = pleft;
                pleft = left;
                left = swapTemp;

                swapTemp = pup;
                pup = up;
                up = swapTemp;


            }
            // After the loops j equals cols+1, so j-1 is the last column, and after the final swap
            // the p arrays hold the last row. The result is the best of the three states at the
            // bottom-right cell.
            s = pdiag[j - 1];
            if (s < pup[j - 1]) {
                s = pup[j - 1];
            }
            if (s < pleft[j - 1]) {
                s = pleft[j - 1];
            }

            return s;
        } else if (this.mode == AlignmentMode.SEMIGLOBAL) {
            initSemiglobalBorders();

            int r;
            int rows;
            int cols;

            int i;
            int j;

            double[] swapTemp;
            double s;

            double diagMax;
            double leftMax;
            double upMax;


            double sbest;

            double[] diag;
            double[] left;
            double[] up;
            double[] pdiag;
            double[] pup;
            double[] pleft;

            double[] simrow;

            rows = simi.length;
            cols = simi[0].length;

            diag = new double[cols + 1];
            up = new double[cols + 1];
            left = new double[cols + 1];


            pdiag = new double[cols + 1];
            pup = new double[cols + 1];
            pleft = new double[cols + 1];


            // The running best end score starts far below any usual score and is raised by every
            // candidate in the last column and the last row.
            sbest = -99999999;

            // pdiag[1..cols] stay 0 from allocation, so a match may start at any column free of
            // charge. diag[0] is never written in either diag array and stays 0, so each row can
            // also start a match for free.
            pup[0] = pleft[0] = pdiag[0] = 0;

            pleft[1] = s = this.gapOpen;
            // Gap states are unreachable on the borders, so a gap after a free overhang pays gapOpen.
            pup[1] = -999999;
            for (j = 2; j <= cols; j++) {
                s += this.gapContinue;
                pleft[j] = s;
                pup[j] = -999999;
            }

            for (i = 1; i <= rows; i++) {

                simrow = simi[i - 1];

                // left cannot start in column 0; up[0] is still charged the leading gap, while
                // diag[0] keeps its free 0.
                left[0] = -999999;
                up[0] = this.gapOpen + (i - 1) * this.gapContinue;

                for (j = 1; j <= cols; j++) {

                    if ((diagMax = (pdiag[j - 1] + simrow[j - 1])) >= (leftMax = (pleft[j - 1] + simrow[j - 1]))) {
                        if (diagMax >= (upMax = (pup[j - 1] + simrow[j - 1]))) {

                            diag[j] = diagMax;


                        } else {
                            diag[j] = upMax;


                        }
                    } else {
                        if (leftMax >= (upMax = (pup[j - 1] + simrow[j - 1]))) {

                            diag[j] = leftMax;


                        } else {
                            diag[j] = upMax;


                        }
                    }

                    if ((diagMax = (diag[j - 1] + this.gapOpen)) >= (leftMax = (left[j - 1] + this.gapContinue))) {
                        if (diagMax >= (upMax = (up[j - 1] + this.gapOpen))) {

                            left[j] = diagMax;


                        } else {

                            left[j] = upMax;


                        }
                    } else {
                        if (leftMax >= (upMax = (up[j - 1] + this.gapOpen))) {

                            left[j] = leftMax;


                        } else {

                            left[j] = upMax;


                        }
                    }


                    if ((diagMax = (pdiag[j] + this.gapOpen)) >= (leftMax = (pleft[j] + this.gapOpen))) {
                        if (diagMax >= (upMax = (pup[j] + this.gapContinue))) {

                            up[j] = diagMax;


                        } else {

                            up[j] = upMax;


                        }
                    } else {
                        if (leftMax >= (upMax = (pup[j] + this.gapContinue))) {

                            up[j] = leftMax;


                        } else {

                            up[j] = upMax;

                        }
                    }


                }
                // j-1 is the last column here. Ending in that column leaves the remaining rows
                // unaligned at no cost, so the three states of that column are candidates.
                if (diag[j - 1] > sbest) {
                    sbest = diag[j - 1];
                }
                if (up[j - 1] > sbest) {
                    sbest = up[j - 1];
                }
                if (left[j - 1] > sbest) {
                    sbest = left[j - 1];
                }

                // the rows just computed become the previous rows
                swapTemp = pdiag;
                pdiag = diag;
                diag = swapTemp;

                swapTemp = pleft;
                pleft = left;
                left = swapTemp;

                swapTemp = pup;
                pup = up;
                up = swapTemp;
            }


            // Scores along the last row, held by the rolling rows after the last swap, are compared
            // as well.
            for (r = 1; r <= cols; r++) {


                // After the final swap the p arrays hold the last row. Ending there leaves
                // trailing columns free, so every column of that row is a candidate.
                if ((s = Math.max(pdiag[r], Math.max(pup[r], pleft[r]))) > sbest) {
                    sbest = s;
                }

            }

            return sbest;
        } else {
            // LOCAL: every state is clamped at zero and the best value anywhere is returned, so
            // the alignment may start and end at any cell.
            initLocalBorders();

            int rows;
            int cols;

            int i;
            int j;


            double[] swapTemp;

            double diagMax;
            double leftMax;
            double upMax;


            double sbest;


            double[] diag;
            double[] left;
            double[] up;
            double[] pdiag;
            double[] pup;
            double[] pleft;

            double[] simrow;

            rows = simi.length;
            cols = simi[0].length;

            diag = new double[cols + 1];
            up = new double[cols + 1];
            left = new double[cols + 1];


            pdiag = new double[cols + 1];
            pup = new double[cols + 1];
            pleft = new double[cols + 1];


            // Cells are clamped at 0, so after the first cell sbest is at least 0.
            sbest = -999999;

            pup[0] = pleft[0] = pdiag[0] = 0;

            // In row 0 the left state costs nothing, while diag and up get -999999.
            pleft[1] = 0;
            pup[1] = pdiag[1] = -999999;



            for (j = 2; j <= cols; j++) {

                pleft[j] = 0;
                pup[j] = pdiag[j] = -999999;
            }

            for (i = 1; i <= rows; i++) {

                simrow = simi[i - 1];

                // In column 0, up is free and diag and left get -999999.
                left[0] = diag[0] = -999999;
                up[0] = 0;


                for (j = 1; j <= cols; j++) {


                    if ((diagMax = (pdiag[j - 1] + simrow[j - 1])) >= (leftMax = (pleft[j - 1] + simrow[j - 1]))) {
                        if (diagMax >= (upMax = (pup[j - 1] + simrow[j - 1]))) {

                            diag[j] = diagMax;


                        } else {
                            diag[j] = upMax;



                        }
                    } else {
                        if (leftMax >= (upMax = (pup[j - 1] + simrow[j - 1]))) {

                            diag[j] = leftMax;


                        } else {
                            diag[j] = upMax;



                        }
                    }

                    // A negative match score restarts at 0, which lets a local alignment begin
                    // here. For example, pdiag 3 plus similarity -5 gives -2, which becomes 0.
                    diag[j] = diag[j] < 0 ? 0 : diag[j];

                    if ((diagMax = (diag[j - 1] + this.gapOpen)) >= (leftMax = (left[j - 1] + this.gapContinue))) {
                        if (diagMax >= (upMax = (up[j - 1] + this.gapOpen))) {

                            left[j] = diagMax;


                        } else {

                            left[j] = upMax;


                        }
                    } else {
                        if (leftMax >= (upMax = (up[j - 1] + this.gapOpen))) {

                            left[j] = leftMax;


                        } else {

                            left[j] = upMax;


                        }
                    }

                    // The left gap state is clamped the same way, so a gap cannot carry a negative
                    // score forward.
                    left[j] = left[j] < 0 ? 0 : left[j];


                    if ((diagMax = (pdiag[j] + this.gapOpen)) >= (leftMax = (pleft[j] + this.gapOpen))) {
                        if (diagMax >= (upMax = (pup[j] + this.gapContinue))) {

                            up[j] = diagMax;


                        } else {

                            up[j] = upMax;


                        }
                    } else {
                        if (leftMax >= (upMax = (pup[j] + this.gapContinue))) {

                            up[j] = leftMax;


                        } else {

                            up[j] = upMax;

                        }
                    }


                    // The up state is clamped as well, so all three states stay at 0 or above.
                    up[j] = up[j] < 0 ? 0 : up[j];


                    // The best score takes all three states of every cell into account.
                    if (sbest < diag[j]) {
                        sbest = diag[j];
                    }
                    if (sbest < up[j]) {
                        sbest = up[j];
                    }
                    if (sbest < left[j]) {
                        sbest = left[j];
                    }
                }

                // the rows just computed become the previous rows
                swapTemp = pdiag;
                pdiag = diag;
                diag = swapTemp;

                swapTemp = pleft;
                pleft = left;
                left = swapTemp;

                swapTemp = pup;
                pup = up;
                up = swapTemp;


            }


            return sbest;
        }

    }

    /**
     * Align the two sequences for which the similarities have been associated
     * with the current alignment object.
     */
    public void align(double simi[][], int rows, int cols) {

        // rows and cols may be smaller than the matrix; only its top-left rows×cols block is read.
        // Each call allocates fresh matrices, so trace codes start at 0 and no earlier run can
        // leave anything behind.
        this.rows = rows;
        this.cols = cols;
        this.diagScores = new double[this.rows + 1][this.cols + 1];
        this.upScores = new double[this.rows + 1][this.cols + 1];
        this.leftScores = new double[this.rows + 1][this.cols + 1];
        this.diagTrace = new byte[this.rows + 1][this.cols + 1];
        this.upTrace = new byte[this.rows + 1][this.cols + 1];
        this.leftTrace = new byte[this.rows + 1][this.cols + 1];
        this.similarity = simi;


        // GLOBAL and SEMIGLOBAL share fillGlobalMatrices and differ only in their border values
        // and in where score and traceback pick the end cell.
        if (this.mode == AlignmentMode.GLOBAL) {
            logger.info("Filling alignment in GLOBAL mode");
            initGlobalBorders();
            fillGlobalMatrices();
            return;
        } else if (this.mode == AlignmentMode.SEMIGLOBAL) {
            logger.info("Filling alignment in SEMIGLOBAL mode");
            initSemiglobalBorders();
            fillGlobalMatrices();
            return;
        } else {
            logger.info("Filling alignment in LOCAL mode");
            // LOCAL is filled inline below, with halt codes instead of tie bits.
            initLocalBorders();
        }


        double simrow[];

        double diagMax,
                leftMax,
                upMax;

        double diag[],
                up[],
                left[];

        double srcdiag[],
                srcleft[],
                srcup[];

        int r, c;


        // diag, up and left are references to row r of the stored matrices, so writes through them
        // land in diagScores, upScores and leftScores; srcdiag, srcleft and srcup are row r-1.
        for (r = 1; r <= this.rows; r++) {

            simrow = this.similarity[r - 1];

            diag = this.diagScores[r];
            up = this.upScores[r];
            left = this.leftScores[r];


            srcdiag = this.diagScores[r - 1];
            srcleft = this.leftScores[r - 1];
            srcup = this.upScores[r - 1];


            for (c = 1; c <= this.cols; c++) {

                // compute diag - max of inputs. find winner.
                if ((diagMax = (srcdiag[c - 1] + simrow[c - 1])) >= (leftMax = (srcleft[c - 1] + simrow[c - 1]))) {
                    if (diagMax >= (upMax = (srcup[c - 1] + simrow[c - 1]))) {
                        // When the winning input is not positive, the cell scores 0 and gets halt
                        // code 8 in diagTrace, and traceLocal stops there. Otherwise the code of
                        // the winning state is stored: diag wins ties, left beats up only when
                        // strictly above diag, and no tie bits are summed.
                        if (diagMax <= 0) {
                            this.diagTrace[r][c] = this.upTrace[r][c] = this.leftTrace[r][c] = 8;
                            this.diagScores[r][c] = 0;
                        } else {
                            diag[c] = diagMax;
                            this.diagTrace[r][c] = 1;
                        }
                    } else {
                        if (upMax <= 0) {
                            this.diagTrace[r][c] = this.upTrace[r][c] = this.leftTrace[r][c] = 8;
                            this.diagScores[r][c] = 0;
                        } else {
                            diag[c] = upMax;
                            this.diagTrace[r][c] = 2;
                        }
                    }
                } else {
                    if (leftMax >= (upMax = (srcup[c - 1] + simrow[c - 1]))) {
                        if (leftMax <= 0) {
                            this.diagTrace[r][c] = this.upTrace[r][c] = this.leftTrace[r][c] = 8;
                            this.diagScores[r][c] = 0;
                        } else {
                            diag[c] = leftMax;
                            this.diagTrace[r][c] = 4;
                        }
                    } else {
                        if (upMax <= 0) {
                            this.diagTrace[r][c] = this.upTrace[r][c] = this.leftTrace[r][c] = 8;
                            this.diagScores[r][c] = 0;
                        } else {
                            diag[c] = upMax;
                            this.diagTrace[r][c] = 2;
                        }
                    }
                }


                // The up state of a local fill is not clamped. Its code records the single winning
                // predecessor: 1 for diag, 4 for left and 2 for up, with diag preferred on ties.
                if ((diagMax = (srcdiag[c] + this.gapOpen)) >= (leftMax = (srcleft[c] + this.gapOpen))) {
                    if (diagMax >= (upMax = (srcup[c] + this.gapContinue))) {
                        up[c] = diagMax;
                        this.upTrace[r][c] = 1;
                    } else {
                        up[c] = upMax;
                        this.upTrace[r][c] = 2;
                    }
                } else {
                    if (leftMax >= (upMax = (srcup[c] + this.gapContinue))) {
                        up[c] = leftMax;
                        this.upTrace[r][c] = 4;
                    } else {
                        up[c] = upMax;
                        this.upTrace[r][c] = 2;
                    }
                }

                // The left state reads row r at c-1, which this loop wrote one step earlier, and
                // is coded 1, 2 or 4 like up.
                if ((diagMax = (diag[c - 1] + this.gapOpen)) >= (leftMax = (left[c - 1] + this.gapContinue))) {
                    if (diagMax >= (upMax = (up[c - 1] + this.gapOpen))) {
                        left[c] = diagMax;
                        this.leftTrace[r][c] = 1;
                    } else {
                        left[c] = upMax;
                        this.leftTrace[r][c] = 2;
                    }
                } else {
                    if (leftMax >= (upMax = (up[c - 1] + this.gapOpen))) {
                        left[c] = leftMax;
                        this.leftTrace[r][c] = 4;
                    } else {
                        left[c] = upMax;
                        this.leftTrace[r][c] = 2;
                    }
                }

            }
        }


    }

    /**
     * traces back a single alignment created with {@link #align}
     *
     * @return alignment
     */
    public Alignment backtrace() {
        // Needs the matrices from align; after only alignForScore they hold borders and zeros.
        if (this.mode == AlignmentMode.GLOBAL) {
            logger.fine("Backtracking a _global_ alignment");
            return traceGlobal();
        } else if (this.mode == AlignmentMode.LOCAL) {
            logger.fine("Backtracking a _local_ alignment");
            return traceLocal();
        } else {
            logger.fine("Backtracking a _semiglobal_ alignment");
            return traceSemiglobal();
        }

    }

    /**
     * N.B.: not yet optimized for efficiency so watch out
     *
     * @return all alignments
     */
    public LinkedList<Alignment> backtraceAll() {
        // Only GLOBAL has tie bits recorded by fillGlobalMatrices. Every other mode logs and
        // throws java.lang.Error, which a catch of Exception does not catch.
        if (this.mode == AlignmentMode.GLOBAL) {
            logger.fine("Backtracking all _global_ alignments");
            return traceGlobalAllAlignments();
        } else {
            logger.severe("Backtracking all _local_ alignments has not been yet implemented");
            throw new Error();
        }
    }

    /**
     * @return best score of the current alignment
     */
    public double score() {
        // Global alignments end at the bottom-right cell, so the score is the best of its three
        // states.
        if (this.mode == AlignmentMode.GLOBAL) {
            return Math.max(this.diagScores[this.rows][this.cols], Math.max(this.upScores[this.rows][this.cols], this.leftScores[this.rows][this.cols]));
        } else if (this.mode == AlignmentMode.LOCAL) {
            // Only diagScores over the inner cells are scanned, matching the start cell chosen by
            // traceLocal. If rows or cols is 0 the initial -1000000 is returned.
            double sbest = -1000000;
            int r, c;
            for (r = 1; r <= this.rows; r++) {
                for (c = 1; c <= this.cols; c++) {
                    if (sbest <= this.diagScores[r][c]) {
                        sbest = this.diagScores[r][c];
                    }
                }
            }
            return sbest;
        } else {
            // Starts from the diag value at the corner, then takes the best state anywhere in the
            // last column and then anywhere in the last row, since either trailing overhang is
            // free.
            double sbest;
            sbest = this.diagScores[this.rows][this.cols];
            int r;
            double sc;
            for (r = 1; r <= this.rows; r++) {
                if ((sc = Math.max(this.diagScores[r][this.cols], Math.max(this.upScores[r][this.cols], this.leftScores[r][this.cols]))) > sbest) {
                    sbest = sc;
                }
            }

            for (r = 1; r <= this.cols; r++) {
                if ((sc = Math.max(this.diagScores[this.rows][r], Math.max(this.upScores[this.rows][r], this.leftScores[this.rows][r]))) > sbest) {
                    sbest = sc;
                }
            }

            return sbest;
        }
    }

    /**
     * Change gap penalty in the aligner. Do not use while computing any
     * alignment.
     *
     * @param gapOpen gap opening penalty.
     */
    public final void gapOpenPenalty(double gapOpen) {
        // Takes effect at the next align or alignForScore; matrices already filled keep the old
        // penalties, and the global borders read this value when they are set.
        this.gapOpen = gapOpen;
    }

    /**
     * Change gap penalty in the aligner. Do not use while computing any
     * alignment.
     *
     * @param gapExtend gap continuation penalty.
     */
    public final void gapContinuePenalty(double gapExtend) {
        // Same timing as gapOpenPenalty: already filled matrices are not recomputed.
        this.gapContinue = gapExtend;
    }

    /**
     * @return the alignment mode of this aligner
     */
    public AlignmentMode alignmentMode() {
        return this.mode;
    }

    /**
     * Saves the score and trace matrices, one cell per line, into a file
     *
     * @param filename name of the output file
     */
    public final void saveMatrix(String filename) throws java.io.FileNotFoundException {
        // Creates or truncates the file; the overload closes the writer.
        this.saveMatrix(new PrintWriter(new File(filename)));
    }

    /**
     * Writes (rows+1)·(cols+1) lines, border row and column included, each with row, column, the
     * diag, up and left scores and the three trace codes. The writer is closed at the end. Before
     * any align call the matrices are null and this throws NullPointerException.
     */
    public final void saveMatrix(PrintWriter pw) throws java.io.FileNotFoundException {

        int r, c;

        for (r = 0; r <= rows; r++) {
            for (c = 0; c <= cols; c++) {
                pw.printf("%4d %4d %7.3f %7.3f %7.3f   %d %d %d\n", r, c, diagScores[r][c], upScores[r][c], leftScores[r][c],
                        diagTrace[r][c], upTrace[r][c], leftTrace[r][c]);
            }
        }

        pw.close();
    }

    /**
     * A method for saving score matrices gained through the alignment process.
     *
     * @param name name of the output file
     */
    public final void saveMatrixRectangular(String name) throws FileNotFoundException {
        this.saveMatrixRectangular(new PrintWriter(new File(name)));
    }

    /**
     * Prints three blocks, for diag, up and left scores, each with rows+1 lines of cols+1 values.
     * The int cast truncates toward zero and values are floored at -999: -10.7 prints as -10,
     * -32000 as -999.
     */
    public final void saveMatrixRectangular(PrintWriter pw) throws FileNotFoundException {
        int r, c;

        for (r = 0; r <= rows; r++) {
            for (c = 0; c <= cols; c++) {
                pw.printf(" %4d", Math.max(-999, (int) this.diagScores[r][c]));
            }
            pw.println();
        }

        pw.println();

        for (r = 0; r <= rows; r++) {
            for (c = 0; c <= cols; c++) {
                pw.printf(" %4d", Math.max(-999, (int) this.upScores[r][c]));
            }
            pw.println();
        }
        pw.println();

        for (r = 0; r <= rows; r++) {
            for (c = 0; c <= cols; c++) {
                pw.printf(" %4d", Math.max(-999, (int) this.leftScores[r][c]));
            }
            pw.println();
        }

        pw.println();

        pw.close();
    }

    /**
     * With exactly two arguments, passes them to SequenceSimilarity.compare with BLOSUM62. Then,
     * for each mode in turn, it prints the alignForScore result and the align-then-score result,
     * each with its elapsed milliseconds. Any other argument count does nothing.
     */
    public static void main(String args[]) {

        if (args.length == 2) {
            double s[][] = SequenceSimilarity.compare(args[0], args[1], SubstitutionMatrix.loadMatrix(SubstitutionMatrix.AminoAcidSimilarityMatrices.BLOSUM62));
            Align a = new Align(Align.AlignmentMode.SEMIGLOBAL, -10, -1);
            long t = System.currentTimeMillis();
            double sc = a.alignForScore(s);
            a.align(s);
            System.out.println(sc + " after " + (System.currentTimeMillis() - t) + " [ms]");
            t = System.currentTimeMillis();
            a.align(s);
            double sc2 = a.score();
            System.out.println(sc2 + " after " + (System.currentTimeMillis() - t) + " [ms]");

            // A new aligner is built because the mode field is final.
            a = new Align(Align.AlignmentMode.GLOBAL, -10, -1);

            t = System.currentTimeMillis();
            sc = a.alignForScore(s);
            System.out.println(sc + " after " + (System.currentTimeMillis() - t) + " [ms]");

            t = System.currentTimeMillis();
            a.align(s);
            sc2 = a.score();
            System.out.println(sc2 + " after " + (System.currentTimeMillis() - t) + " [ms]");

            a = new Align(Align.AlignmentMode.LOCAL, -10, -1);


            t = System.currentTimeMillis();
            sc = a.alignForScore(s);
            System.out.println(sc + " after " + (System.currentTimeMillis() - t) + " [ms]");

            t = System.currentTimeMillis();
            a.align(s);
            sc2 = a.score();
            System.out.println(sc2 + " after " + (System.currentTimeMillis() - t) + " [ms]");
        }
    }
    private static final Logger logger = Logger.getLogger(Align.class.getCanonicalName());
    /**
     * Defaults only; the constructor always overwrites both.
     */
    private double gapOpen = -10,
            gapContinue = -1;
    /**
     * Lengths of the aligned block; matrices have one extra row and column, index 0 being the
     * border.
     */
    private int rows,
            cols;
    private final AlignmentMode mode;
    /**
     * The best score for the first r rows and c columns, ending in row r-1 aligned with column
     * c-1.
     */
    private double diagScores[][];
    /**
     * The same, but ending with row r-1 against a gap.
     */
    private double upScores[][];
    /**
     * The same, but ending with column c-1 against a gap.
     */
    private double leftScores[][];
    // trace codes: 1 = diagonal, 2 = up, 4 = left, 8 = halt; ties add up the bits
    private byte diagTrace[][],
            upTrace[][],
            leftTrace[][];
    /**
     * The caller's array, held by reference; similarity[r-1][c-1] scores row r-1 against column
     * c-1.
     */
    private double similarity[][];

    /**
     * The corner gets halt code 8. Row 0 allows only a free left state (code 4), and column 0 only
     * a free up state (code 2). Diag and the other gap state get -32000 there.
     */
    private void initLocalBorders() {

        int r, c;

        this.diagScores[0][0] = 0;
        this.upScores[0][0] = 0;
        this.leftScores[0][0] = 0;
        this.diagTrace[0][0] = this.upTrace[0][0] = this.leftTrace[0][0] = 8;

        for (c = 1; c <= this.cols; c++) {


            this.diagScores[0][c] = -32000;
            this.upScores[0][c] = -32000;


            this.leftScores[0][c] = 0;

            this.diagTrace[0][c] = this.upTrace[0][c] = this.leftTrace[0][c] = 4;
        }

        for (r = 1; r <= this.rows; r++) {

            this.diagScores[r][0] = -32000;

            this.upScores[r][0] = 0;

            this.leftScores[r][0] = -32000;


            this.diagTrace[r][0] = this.upTrace[r][0] = this.leftTrace[r][0] = 2;
        }
    }

    /**
     * Like the local borders, except that diag is also 0 along both borders, so a match may begin
     * after any leading overhang without cost.
     */
    private void initSemiglobalBorders() {

        int r, c;

        this.diagScores[0][0] = 0;
        this.upScores[0][0] = 0;
        this.leftScores[0][0] = 0;

        this.diagTrace[0][0] = this.upTrace[0][0] = this.leftTrace[0][0] = 8;

        for (c = 1; c <= this.cols; c++) {


            // The match state is 0 on the borders, so leading overhangs of either sequence are free
            // in semiglobal mode; a gap state there is unreachable, so a gap after them is opened.
            this.diagScores[0][c] = 0;
            this.upScores[0][c] = -32000;
            this.leftScores[0][c] = 0;

            this.diagTrace[0][c] = this.upTrace[0][c] = this.leftTrace[0][c] = 4;
        }

        for (r = 1; r <= this.rows; r++) {

            // In column 0 diag and up are 0, so leading rows are free; left gets -32000.
            this.diagScores[r][0] = 0;
            this.upScores[r][0] = 0;
            this.leftScores[r][0] = -32000;

            this.diagTrace[r][0] = this.upTrace[r][0] = this.leftTrace[r][0] = 2;
        }
    }

    /**
     * Only the left state is reachable along row 0 and only up along column 0, each charged as one
     * growing gap; the other states get -32000.
     */
    private void initGlobalBorders() {
        int r, c;

        this.diagScores[0][0] = 0;
        this.upScores[0][0] = 0;
        this.leftScores[0][0] = 0;

        // The corner code is never read, because both traceback loops stop on reaching (0,0).
        this.diagTrace[0][0] = this.upTrace[0][0] = this.leftTrace[0][0] = 1;

        for (c = 1; c <= this.cols; c++) {


            this.diagScores[0][c] = -32000;
            this.upScores[0][c] = -32000;
            // For c = 3 with -10/-1: -10 + 2·(-1) = -12.
            this.leftScores[0][c] = this.gapOpen + (c - 1) * this.gapContinue;


            this.diagTrace[0][c] = this.upTrace[0][c] = this.leftTrace[0][c] = 4;
        }

        for (r = 1; r <= this.rows; r++) {

            this.diagScores[r][0] = -32000;
            this.upScores[r][0] = this.gapOpen + (r - 1) * this.gapContinue;
            this.leftScores[r][0] = -32000;



            this.diagTrace[r][0] = this.upTrace[r][0] = this.leftTrace[r][0] = 2;
        }
    }

    /**
     * Fills GLOBAL and SEMIGLOBAL matrices with the same three recurrences as alignForScore. Each
     * trace code sums the bits of every predecessor tied with the winner, which is what lets
     * traceGlobalAllAlignments fork.
     */
    private void fillGlobalMatrices() {

        double simrow[];

        double diagMax,
                leftMax,
                upMax;

        double diag[],
                up[],
                left[];

        double srcdiag[],
                srcleft[],
                srcup[];

        int r, c;


        for (r = 1; r <= this.rows; r++) {

            simrow = this.similarity[r - 1];

            diag = this.diagScores[r];
            up = this.upScores[r];
            left = this.leftScores[r];


            srcdiag = this.diagScores[r - 1];
            srcleft = this.leftScores[r - 1];
            srcup = this.upScores[r - 1];


            for (c = 1; c <= this.cols; c++) {

                // compute diag - max of inputs. find winner.
                if ((diagMax = (srcdiag[c - 1] + simrow[c - 1])) >= (leftMax = (srcleft[c - 1] + simrow[c - 1]))) {
                    if (diagMax >= (upMax = (srcup[c - 1] + simrow[c - 1]))) {

                        diag[c] = diagMax;
                        this.diagTrace[r][c] = 1;
                        // Tie bits: if diagMax and leftMax are both 5 and upMax is 3, the code
                        // becomes 1 + 4 = 5.
                        if (diagMax == upMax) {
                            this.diagTrace[r][c] += 2;
                        }

                        if (diagMax == leftMax) {
                            this.diagTrace[r][c] += 4;
                        }
                    } else {
                        diag[c] = upMax;
                        this.diagTrace[r][c] = 2;



                    }
                } else {
                    if (leftMax >= (upMax = (srcup[c - 1] + simrow[c - 1]))) {

                        diag[c] = leftMax;
                        this.diagTrace[r][c] = 4;
                        if (leftMax == upMax) {
                            this.diagTrace[r][c] += 2;
                        }

                    } else {
                        diag[c] = upMax;
                        this.diagTrace[r][c] = 2;


                    }
                }


                // compute up and left
                if ((diagMax = (srcdiag[c] + this.gapOpen)) >= (leftMax = (srcleft[c] + this.gapOpen))) {
                    if (diagMax >= (upMax = (srcup[c] + this.gapContinue))) {

                        up[c] = diagMax;
                        this.upTrace[r][c] = 1;
                        if (diagMax == upMax) {
                            this.upTrace[r][c] += 2;
                        }

                        if (diagMax == leftMax) {
                            this.upTrace[r][c] += 4;
                        }

                    } else {

                        up[c] = upMax;
                        this.upTrace[r][c] = 2;


                    }
                } else {
                    if (leftMax >= (upMax = (srcup[c] + this.gapContinue))) {

                        up[c] = leftMax;
                        this.upTrace[r][c] = 4;
                        if (leftMax == upMax) {
                            this.upTrace[r][c] += 2;
                        }

                    } else {
                        up[c] = upMax;
                        this.upTrace[r][c] = 2;



                    }
                }

                // The left state reads row r at c-1, so it needs the diag and up values written
                // one column earlier.
                if ((diagMax = (diag[c - 1] + this.gapOpen)) >= (leftMax = (left[c - 1] + this.gapContinue))) {
                    if (diagMax >= (upMax = (up[c - 1] + this.gapOpen))) {

                        left[c] = diagMax;
                        this.leftTrace[r][c] = 1;

                        if (diagMax == upMax) {
                            this.leftTrace[r][c] += 2;
                        }

                        if (diagMax == leftMax) {
                            this.leftTrace[r][c] += 4;
                        }

                    } else {

                        left[c] = upMax;
                        this.leftTrace[r][c] += 2;



                    }
                } else {
                    if (leftMax >= (upMax = (up[c - 1] + this.gapOpen))) {

                        left[c] = leftMax;
                        this.leftTrace[r][c] = 4;
                        if (leftMax == upMax) {
                            this.leftTrace[r][c] += 2;
                        }

                    } else {

                        left[c] = upMax;
                        this.leftTrace[r][c] = 2;


                    }
                }


            }
        }


    }

    /**
     * Starts at the best diagScores cell and walks predecessors until a non-positive score, a halt
     * code or the corner is reached.
     */
    private Alignment traceLocal() {
        Alignment al = new Alignment();

        int r = 0,
                c = 0;
        int i, j;

        byte state;


        double sbest = -10000000;

        // The <= comparison keeps the last maximal cell in row-major order.
        for (i = 1; i <= this.rows; i++) {
            for (j = 1; j <= this.cols; j++) {
                if (sbest <= this.diagScores[i][j]) {
                    r = i;
                    c = j;
                    sbest = this.diagScores[i][j];
                }
            }



        }

        al.score = sbest;
        // The walk starts in the diag state because only diagScores were scanned.
        state = 1;
        while (true) {

            if ((r == 0) && (c == 0)) {
                logger.fine("Back-traced local alignment with score " + al.score + " has length: " + al.length());
                return al;
            }

            // Each case checks the score of the current state and stops on a value of 0 or less.
            // Otherwise it reads that state's trace code, steps to the predecessor cell and
            // prepends the pair, with -1 on the gap side. Diag at (4,6), for example, prepends
            // (3,5).
            switch (state) {
                case 1:
                    if (this.diagScores[r][c] <= 0) {
                        return al;
                    }
                    state = this.diagTrace[r][c];
                    r--;
                    c--;
                    al.insertFront(r, c);

                    break;
                case 2:
                    if (this.upScores[r][c] <= 0) {
                        return al;
                    }
                    state = this.upTrace[r][c];
                    r--;

                    al.insertFront(r, -1);
                    break;
                case 4:
                    if (this.leftScores[r][c] <= 0) {
                        return al;
                    }
                    state = this.leftTrace[r][c];
                    c--;
                    al.insertFront(-1, c);
                    break;
                case 8:
                    return al;
            }
        }

    }

    /**
     * Walks a single path from the bottom-right cell to the corner. The start state prefers diag
     * on ties, then up over left.
     */
    private final Alignment traceGlobal() {
        Alignment al = new Alignment();

        int r,
                c;

        byte state;

        if (this.diagScores[this.rows][this.cols] >= this.upScores[this.rows][this.cols]) {
            if (this.diagScores[this.rows][this.cols] >= this.leftScores[this.rows][this.cols]) {
                state = 1;
                al.score = this.diagScores[this.rows][this.cols];
            } else {
                state = 4;
                al.score = this.leftScores[this.rows][this.cols];
            }
        } else {
            if (this.upScores[this.rows][this.cols] >= this.leftScores[this.rows][this.cols]) {
                state = 2;
                al.score = this.upScores[this.rows][this.cols];
            } else {
                state = 4;
                al.score = this.leftScores[this.rows][this.cols];
            }
        }

        // Bits are tested diagonal first, then left, then up, so tie codes follow that preference.
        // The border codes 4 and 2 lead along the edges to the corner.
        for (r = this.rows, c = this.cols; (r != 0) || (c != 0);) {


            if ((state & 1) > 0) {

                state = this.diagTrace[r][c];


                r--;
                c--;


                al.insertFront(r, c);
            } else if ((state & 4) > 0) {

                state = this.leftTrace[r][c];


                c--;
                al.insertFront(-1, c);

            } else if ((state & 2) > 0) {

                state = this.upTrace[r][c];


                r--;

                al.insertFront(r, -1);

            }
        }

        logger.info("Back-traced global alignment with score " + al.score + " has length: " + al.length());
        return al;
    }

    /**
     * Breadth-first search in which every tie bit forks a copy of the partial path. Each path that
     * reaches the corner becomes one Alignment, and all of them carry the corner score.
     */
    private LinkedList<Alignment> traceGlobalAllAlignments() {

        LinkedList<BacktraceState> q;

        byte state;
        double score;

        int r, c;


        LinkedList<Alignment> aligns;

        q = new LinkedList<BacktraceState>();

        q.add(new BacktraceState());

        aligns = new LinkedList<Alignment>();

        // The start state sums the bits of every state tied with the best corner value; if all
        // three are equal, it is 7.
        if (this.diagScores[this.rows][this.cols] >= this.upScores[this.rows][this.cols]) {
            if (this.diagScores[this.rows][this.cols] >= this.leftScores[this.rows][this.cols]) {
                score = this.diagScores[this.rows][this.cols];

                state = 1;
                if (this.diagScores[this.rows][this.cols] == this.leftScores[this.rows][this.cols]) {
                    state += 4;
                }
                if (this.diagScores[this.rows][this.cols] == this.upScores[this.rows][this.cols]) {
                    state += 2;
                }

            } else {
                state = 4;
                score = this.leftScores[this.rows][this.cols];
            }
        } else {
            if (this.upScores[this.rows][this.cols] >= this.leftScores[this.rows][this.cols]) {
                state = 2;
                score = this.upScores[this.rows][this.cols];
                if (this.upScores[this.rows][this.cols] == this.leftScores[this.rows][this.cols]) {
                    state += 4;
                }
            } else {
                state = 4;
                score = this.leftScores[this.rows][this.cols];
            }
        }

        // This first pair (-1,-1) ends up last in the lists because later pairs are added in
        // front; toAlignment leaves it out.
        q.peek().push(this.rows, this.cols, state, -1, -1);

        while (!q.isEmpty()) {

            Alignment al;
            BacktraceState s;

            // A state that has reached row 0 and column 0 is complete.
            if (!((s = q.remove()).row > 0 || s.col > 0)) {

                al = s.toAlignment();
                al.score = score;
                aligns.add(al);

            } else {


                r = s.row;
                c = s.col;
                state = s.state;

                // Each set bit adds a copy with that predecessor, so the queue and the copied pair
                // lists grow with the number of tied paths.
                if ((state & 1) > 0) {

                    BacktraceState s1 = s.copy();
                    s1.push(r - 1, c - 1, this.diagTrace[r][c], r - 1, c - 1);
                    q.add(s1);
                }

                if ((state & 4) > 0) {
                    BacktraceState s1 = s.copy();
                    s1.push(r, c - 1, this.leftTrace[r][c], -1, c - 1);
                    q.add(s1);

                }

                if ((state & 2) > 0) {
                    BacktraceState s1 = s.copy();
                    s1.push(r - 1, c, this.upTrace[r][c], r - 1, -1);
                    q.add(s1);

                }
            }
        }

        return aligns;
    }

    /**
     * Picks the best end cell in the last row or column, adds the trailing overhang as gap pairs,
     * then walks predecessors toward the top or left border.
     */
    private final Alignment traceSemiglobal() {

        int r, c;
        int i, j;
        double s, sbest;

        byte state;

        // The corner's diag value is the first candidate. The strict > comparison keeps the
        // earliest maximum, scanning the last column first and then the last row.
        sbest = this.diagScores[this.rows][this.cols];
        r = this.rows;
        c = this.cols;


        for (i = 1; i <= this.rows; i++) {

            if ((s = Math.max(this.diagScores[i][this.cols], Math.max(this.upScores[i][this.cols], this.leftScores[i][this.cols]))) > sbest) {
                sbest = s;


                r = i;
                c = this.cols;

            }
        }

        for (j = 1; j <= this.cols; j++) {


            if ((s = Math.max(this.diagScores[this.rows][j], Math.max(this.upScores[this.rows][j], this.leftScores[this.rows][j]))) > sbest) {
                sbest = s;
                r = this.rows;
                c = j;

            }
        }

        // Start state at the end cell: diag if it is not below either gap state, otherwise up if
        // up ≥ left, otherwise left.
        state = (byte) (this.diagScores[r][c] >= Math.max(this.upScores[r][c], this.leftScores[r][c]) ? 1 : this.upScores[r][c] >= this.leftScores[r][c] ? 2 : 4);

        Alignment al = new Alignment();
        al.score = sbest;

        // Trailing overhang: with cols = 8 and the end at column 6, the pairs (-1,6) and (-1,7)
        // are prepended in that order. The end cell lies in the last row or the last column, so at
        // most one of these loops adds pairs.
        if (c < this.cols) {
            for (j = this.cols - 1; j >= c; j--) {
                al.insertFront(-1, j);
            }
        }

        if (r < this.rows) {
            for (i = this.rows - 1; i >= r; i--) {
                al.insertFront(i, -1);
            }
        }

        // The walk ends as soon as r or c reaches 0.
        while ((r != 0) && (c != 0)) {


            if ((state & 1) > 0) {

                state = this.diagTrace[r][c];


                r--;
                c--;


                al.insertFront(r, c);
            } else if ((state & 4) > 0) {

                state = this.leftTrace[r][c];


                c--;
                al.insertFront(-1, c);

            } else if ((state & 2) > 0) {

                state = this.upTrace[r][c];


                r--;

                al.insertFront(r, -1);

            } else {

                // A state with none of the bits 1, 2 or 4 emits the remaining rows and then the
                // remaining columns as gap pairs, which brings r and c to 0.
                while (r > 0) {
                    r--;

                    al.insertFront(r, -1);
                }

                while (c > 0) {
                    c--;

                    al.insertFront(-1, c);
                }

            }
        }

        logger.info("Back-traced semiglobal alignment with score " + al.score + " has length: " + al.length());

        return al;
    }

    /**
     * One partial traceback path: the pairs collected so far, plus the cell and the trace state
     * from which the path continues.
     */
    final static class BacktraceState {

        /**
         * Parallel lists in which index i holds the row and column of pair i, with -1 marking a
         * gap.
         */
        private LinkedList<Integer> rows,
                cols;
        public byte state;
        public int row,
                col;

        /**
         * row and col stay -1 until push sets them.
         */
        private BacktraceState() {
            this.rows = new LinkedList<Integer>();
            this.cols = new LinkedList<Integer>();
            this.state = 0;
            this.row = -1;
            this.col = -1;
        }

        /**
         * Converts in list order, which runs from the corner outward, and stops before the last
         * pair, the (-1,-1) added first.
         */
        public final Alignment toAlignment() {
            Alignment al = new Alignment();
            int i;

            for (i = 0; i < rows.size() - 1; i++) {
                al.insertBack(rows.get(i), cols.get(i));
            }


            return al;
        }

        /**
         * Prepends the pair (row2, col2) and moves the path to cell (row, col) with the given
         * trace state.
         */
        public final void push(int row, int col, byte state, int row2, int col2) {
            this.rows.addFirst(row2);
            this.cols.addFirst(col2);
            this.state = state;
            this.row = row;
            this.col = col;
        }

        /**
         * Copies the state and both pair lists into new lists but leaves row and col at -1, so a
         * push must follow, as traceGlobalAllAlignments does.
         */
        public final BacktraceState copy() {
            BacktraceState bs = new BacktraceState();

            bs.state = this.state;
            bs.rows.addAll(this.rows);
            bs.cols.addAll(this.cols);

            return bs;
        }

        /**
         * Delegates to copy, so the clone has the same row and col limitation.
         */
        @Override
        public final Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }
}
