/**
 * Turns a string of uppercase hexadecimal symbols into a string of binary digits by reversing a
 * table-driven scrambling. Input is handled in 15-symbol blocks, and the first two symbols of each
 * block form a number from 0 to 255. That number selects a 13-entry row in both static tables. The
 * row of masiv_code2 gives the order in which the other 13 symbols are read back, and the row of
 * masiv_code1 gives a shift that is subtracted modulo 16 from each of them. The small helpers
 * convert single symbols between hexadecimal characters, integers and four-bit strings, and
 * because the tables are static, every instance shares them.
 */
public class Encryption {

    // Placeholder: per-prefix shift table, 13 values for each of the 256 prefixes
    static int[] masiv_code1 = new int[256 * 13];
    // Placeholder: per-prefix permutation table, 13 positions for each of the 256 prefixes
    static int[] masiv_code2 = new int[256 * 13];

    // Decodes the code in 15-symbol blocks: the first two symbols select the table row,
    // the other 13 are un-permuted, un-shifted and expanded to binary
    public String do_decodering(String str_code) {
        String out_code = "";
        // Longer input is split into the first 15 symbols and the rest, and each part is decoded
        // on its own and then joined, so a 30-symbol code yields two 60-bit results joined into
        // 120 bits.
        if (str_code.length() > 15) {
            out_code = do_decodering(str_code.substring(0, 15)) + do_decodering(str_code.substring(15));
            return out_code;
        }
        // The two-symbol prefix is read as one byte; for "3A" this gives 16*3+10 = 58, so the
        // block uses table entries 754 to 766 (58*13 onward).
        int n_code = 16 * hex_to_int(str_code.substring(0, 1)) + hex_to_int(str_code.substring(1, 2));
        int i;
        int i_code1;
        // The prefix is copied unchanged in every stage, so it stays at positions 0 and 1 and ends
        // up as the first eight output bits.
        String str_help_code = str_code.substring(0, 2);
        for (i = 0; i < 13; i++) {
            i_code1 = masiv_code2[n_code * 13 + i];
            // Output position i takes the body symbol at index masiv_code2 entry i; each entry
            // must lie in 0..12, or substring throws StringIndexOutOfBoundsException.
            str_help_code = str_help_code + str_code.substring(i_code1 + 2, i_code1 + 3);
        }
        str_code = str_help_code;
        str_help_code = str_code.substring(0, 2);
        for (i = 0; i < 13; i++) {
            // Integer.parseInt with radix 16 throws NumberFormatException for any body symbol that
            // is not a hexadecimal digit.
            i_code1 = Integer.parseInt(str_code.substring(i + 2, i + 3), 16);
            i_code1 = i_code1 - masiv_code1[n_code * 13 + i];
            // Adding 16 keeps the result in 0..15 as long as the shift itself is in 0..15; for
            // example, symbol B (11) with shift 14 gives -3, then 13, which is written as "D".
            if (i_code1 < 0) {
                i_code1 = i_code1 + 16;
            }
            str_help_code = str_help_code + int_to_hex(i_code1);
        }
        str_code = str_help_code;
        str_help_code = "";
        // All 15 symbols, prefix included, are expanded, so a full block produces 60 bits; a
        // symbol outside uppercase 0-9 and A-F adds nothing and shortens the result.
        for (i = 0; i < 15; i++) {
            String str = str_code.substring(i, i + 1);
            if (str.equals("0")) {
                str_help_code += "0000";
            } else if (str.equals("1")) {
                str_help_code += "0001";
            } else if (str.equals("2")) {
                str_help_code += "0010";
            } else if (str.equals("3")) {
                str_help_code += "0011";
            } else if (str.equals("4")) {
                str_help_code += "0100";
            } else if (str.equals("5")) {
                str_help_code += "0101";
            } else if (str.equals("6")) {
                str_help_code += "0110";
            } else if (str.equals("7")) {
                str_help_code += "0111";
            } else if (str.equals("8")) {
                str_help_code += "1000";
            } else if (str.equals("9")) {
                str_help_code += "1001";
            } else if (str.equals("A")) {
                str_help_code += "1010";
            } else if (str.equals("B")) {
                str_help_code += "1011";
            } else if (str.equals("C")) {
                str_help_code += "1100";
            } else if (str.equals("D")) {
                str_help_code += "1101";
            } else if (str.equals("E")) {
                str_help_code += "1110";
            } else if (str.equals("F")) {
                str_help_code += "1111";
            }
        }
        str_code = str_help_code;
        return str_code;
    }


    /**
     * Gives the same result as do_decodering, including the block splitting and any exceptions it
     * throws.
     */
    public String doDecodering(String codedStr) {
        return do_decodering(codedStr);
    }

    // ########################
    // DECODERING
    // ########################

    // Perevedenie hexadecimalnogo simvola v chislo
    private int hex_to_int(String s) {
        // Only uppercase digits are recognised, and any other string, such as "a", also returns 0,
        // so it cannot be told apart from "0".
        int n = 0;
        if (s.equals("0")) {
            n = 0;
        } else if (s.equals("1")) {
            n = 1;
        } else if (s.equals("2")) {
            n = 2;
        } else if (s.equals("3")) {
            n = 3;
        } else if (s.equals("4")) {
            n = 4;
        } else if (s.equals("5")) {
            n = 5;
        } else if (s.equals("6")) {
            n = 6;
        } else if (s.equals("7")) {
            n = 7;
        } else if (s.equals("8")) {
            n = 8;
        } else if (s.equals("9")) {
            n = 9;
        } else if (s.equals("A")) {
            n = 10;
        } else if (s.equals("B")) {
            n = 11;
        } else if (s.equals("C")) {
            n = 12;
        } else if (s.equals("D")) {
            n = 13;
        } else if (s.equals("E")) {
            n = 14;
        } else if (s.equals("F")) {
            n = 15;
        }
        return n;
    }// END hex_to_int

    // Perevod hexadecimalnogo simvola v 4-bitovoe dvoichnoe chislo
    private String hex_to_bin(String s) {
        // Any string that is not a single uppercase hexadecimal digit returns the empty string.
        String bin = "";
        if (s.equals("0")) {
            bin = "0000";
        } else if (s.equals("1")) {
            bin = "0001";
        } else if (s.equals("2")) {
            bin = "0010";

        } else if (s.equals("3")) {
            bin = "0011";
        } else if (s.equals("4")) {
            bin = "0100";
        } else if (s.equals("5")) {
            bin = "0101";
        } else if (s.equals("6")) {
            bin = "0110";
        } else if (s.equals("7")) {
            bin = "0111";
        } else if (s.equals("8")) {
            bin = "1000";
        } else if (s.equals("9")) {
            bin = "1001";
        } else if (s.equals("A")) {
            bin = "1010";
        } else if (s.equals("B")) {
            bin = "1011";
        } else if (s.equals("C")) {
            bin = "1100";
        } else if (s.equals("D")) {
            bin = "1101";
        } else if (s.equals("E")) {
            bin = "1110";
        } else if (s.equals("F")) {
            bin = "1111";
        }
        return bin;
    }//END hex_to_bin

    // Perevod 4-bitovogo chisla v hexadecimalnuyu sistemu
    public String int_to_hex(int n) {
        // Values outside 0..15 fall through and return "0", so callers must keep n in that range,
        // as the modulo-16 step in do_decodering does.
        String s = "0";
        if (n == 0) {
            s = "0";
        } else if (n == 1) {
            s = "1";
        } else if (n == 2) {
            s = "2";
        } else if (n == 3) {
            s = "3";
        } else if (n == 4) {
            s = "4";
        } else if (n == 5) {
            s = "5";
        } else if (n == 6) {
            s = "6";
        } else if (n == 7) {
            s = "7";
        } else if (n == 8) {
            s = "8";
        } else if (n == 9) {
            s = "9";
        } else if (n == 10) {
            s = "A";
        } else if (n == 11) {
            s = "B";
        } else if (n == 12) {
            s = "C";
        } else if (n == 13) {
            s = "D";
        } else if (n == 14) {
            s = "E";
        } else if (n == 15) {
            s = "F";
        }
        return s;
    }//END int_to_hex
    // Perevod 4-bitovogo chisla v hexadecimalnuyu sistemu

    public String bin_to_hex(String bin) {
        // Anything other than exactly four binary digits returns "0"; for valid input it is the
        // inverse of hex_to_bin, so "1010" gives "A".
        String s = "0";
        if (bin.equals("0000")) {
            s = "0";
        } else if (bin.equals("0001")) {
            s = "1";
        } else if (bin.equals("0010")) {
            s = "2";
        } else if (bin.equals("0011")) {
            s = "3";
        } else if (bin.equals("0100")) {
            s = "4";
        } else if (bin.equals("0101")) {
            s = "5";
        } else if (bin.equals("0110")) {
            s = "6";
        } else if (bin.equals("0111")) {
            s = "7";
        } else if (bin.equals("1000")) {
            s = "8";
        } else if (bin.equals("1001")) {
            s = "9";
        } else if (bin.equals("1010")) {
            s = "A";
        } else if (bin.equals("1011")) {
            s = "B";
        } else if (bin.equals("1100")) {
            s = "C";
        } else if (bin.equals("1101")) {
            s = "D";
        } else if (bin.equals("1110")) {
            s = "E";
        } else if (bin.equals("1111")) {
            s = "F";
        }
        return s;
    }

}// END CLASS
