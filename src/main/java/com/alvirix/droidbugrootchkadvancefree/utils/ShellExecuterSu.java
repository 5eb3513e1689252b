/*
 * Sends a command to a su process on its stdin, followed by exit, then closes stdin so su reaches
 * end of input. The static execute method reads back one line, trying stdout before stderr. It
 * returns null when both are empty or when anything throws.
 */
package com.alvirix.droidbugrootchkadvancefree.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ShellExecuterSu {
    static Context context;

    public ShellExecuterSu() {
    }
    // Runs the command in a su shell and returns the first line of output or error
    public static String execute(String cmd) {
        Process process = null;
        OutputStream os = null;
        InputStream errs = null;
        InputStream in = null;
        try {


            // Throws IOException when no su can be started; the empty catch turns that into a null
            // result.
            process = Runtime.getRuntime().exec("su");

            os = process.getOutputStream();
            errs = process.getErrorStream();
            in = process.getInputStream();

            os.write((cmd + "\n").getBytes());
            os.write("exit\n".getBytes());
            os.flush();
            os.close();

            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            // Blocks until su writes a line or closes stdout. Only one line is read, so multi-line
            // output is cut to its first line.
            String line = rd.readLine();
            if (line != null) {
                Log.d("[Output]", line);
                return line;
            }
            rd.close();

            BufferedReader rde = new BufferedReader(new InputStreamReader(errs));
            line = rde.readLine();
            if (line != null) {
                Log.e("[Error]", line);
                return line;
            }
            rde.close();

            process.waitFor();

        } catch (Exception e) {
        } finally {
            // Runs on every path, the early returns included; destroy closes the process's streams.
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }


}
