package jbcl.data.basic;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.logging.Logger;

/*
 * A version of the Multicolumn class that uses a buffered reader to fill up columns
 */
public class BufferedMulticolumn extends Multicolumn {

    @Override
    public int read(String file_name) {
        // Any IOException is logged and reported as 0 rows.
        try{
            BufferedReader br = new BufferedReader(new FileReader(file_name));

            int rval = read(br);
            br.close();

            return rval;
        } catch(IOException ex) {
            logger.severe("Error while reading an input file: " + file_name);
        }
        return 0;
    }

    @Override
    public int read(BufferedReader br) throws IOException {
        String line = null;
        LinkedList<String> lines = new LinkedList<String>();

        while ((line = br.readLine()) != null) {
            // Lines shorter than two characters and lines starting with '#' are dropped before
            // rows are counted.
            if (line.length() < 2 || line.charAt(0) == '#') continue;
            lines.add(line);
        }

        if(n_columns < 0) {
            // Without a given column count, it is taken from the first kept line; with no such
            // line there are no rows.
            if(lines.isEmpty()) return 0;
            n_columns = lines.getFirst().trim().split("\\s+").length;
        }

        columns = new double[n_columns][lines.size()];
        n_rows = lines.size();
        int itr = 0;
        for (String lin : lines) {
            String[] fields;
            // Lines with too few fields do not advance itr; the columns are cut to itr rows below.
            if ((fields = lin.trim().split("\\s+")).length < n_columns) {
                // wrong line with column format
                continue;
            }
            for (int i = 0; i < n_columns ; ++i) {
                try {
                    this.columns[i][itr] = Double.parseDouble(fields[i]);
                } catch(NumberFormatException ex) {
                    logger.warning("Can't parse the following entry: " + fields[i]);
                }
            }
            ++itr;
        }
        n_rows = itr;
        for (int i = 0; i < n_columns; ++i) columns[i] = Arrays.copyOf(columns[i], itr);
        return itr;
    }

    public BufferedMulticolumn(int n_columns) {
        this.n_columns = n_columns;
    }

    public BufferedMulticolumn(){
        n_rows = -1;
        n_columns = -1;
    }
    private static final Logger logger = Logger.getLogger(BufferedMulticolumn.class.getCanonicalName());
}
