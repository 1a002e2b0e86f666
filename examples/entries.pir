>P1;2abc_A
structureX:2abc:5:A:16:A:hydrolase:Homo sapiens:1.80:0.19
MKV-LAAGIDE-RS*
>P1;target
sequence:target:1:_:14:_::::
MKVALSAG--EHRS*
