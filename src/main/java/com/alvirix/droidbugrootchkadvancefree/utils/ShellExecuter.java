package com.alvirix.droidbugrootchkadvancefree.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Runs one program without su. Returns its stdout, or its stderr if stdout was empty. Any
 * exception is returned as its toString text instead of being thrown.
 */
public class ShellExecuter {
    static Context context;

    public ShellExecuter() {
    }
    //Ejecutamos un shell
    public static String Executer(String ShellExe)  {
        StringBuffer output = new StringBuffer();
        Process p = null;
        try {
            // The whole string is a single argv element: the program path, with no arguments.
            p = Runtime.getRuntime().exec(new String[]{ShellExe});
            OutputStream ops = p.getOutputStream();
            // Sends "exit" on stdin so that a program reading stdin, such as a shell, ends instead
            // of waiting for input. A program that has already ended, as id often has, leaves no
            // stdin to write to; the write then fails and its output is still read below.
            try {
                ops.write("exit\n".getBytes());
                ops.flush();
            } catch (IOException e) {
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

            char[] buffer = new char[4096];
            int read;

            // read output
            while ((read = reader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }

            String stdout = output.toString();

            // Empty stdout falls back to stderr. The buffer is replaced, so the stderr text
            // becomes the return value.
            if (stdout.length() == 0) {

                reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));

                buffer = new char[4096];
                output = new StringBuffer();
                // read error output
                while ((read = reader.read(buffer)) > 0) {
                    output.append(buffer, 0, read);
                }
                String se = output.toString();
                Log.e("output-error-msg",se);
            }else {

                Log.e("output-msg","output: "+output.toString());
            }

            reader.close();

            // waits for the command to finish
            p.waitFor();
        }catch (Exception e){
            return e.toString();
        } finally {
            // Closes the process's streams, stdin and an unread reader included.
            if (p != null) {
                p.destroy();
            }
        }
        return output.toString();
    }


}
