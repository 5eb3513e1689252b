/*
 * Static probes of root-related device state that return strings or booleans for display. Some
 * test for files at fixed paths. Others run a command through ShellExecuter, ShellExecuterSu or a
 * direct exec. The su-based string probes turn a null first line into "Not Found".
 */
package com.alvirix.droidbugrootchkadvancefree.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    static SharedPreferences sharedPrefs;
    /**
     * exec throws IOException when no su is found, which yields false. Otherwise the exit status
     * isn't read, so any su that starts and ends returns true.
     */
    public static boolean checkRooted(Context context) {
        // rooted if a su shell can be started
        try {
            Process process = Runtime.getRuntime().exec("su", null, new File("/"));
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("pwd\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            process.destroy();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when any of the three fixed paths exists. File.exists also reports false for a path it
     * can't reach.
     */
    public static Boolean checkSu(Context context) {

            // check if we have su available
            File file = new File("/system/xbin/su");
            File file1 = new File("/su");
            File file2 = new File("/su/bin/su");


            if (file.exists() || file1.exists() || file2.exists())
            {

               return true;

            } else {

                return false;
            }



    }

    public static String checkuidgidRoot(Context context) {

           // Null when su can't start or prints nothing on either stream.
           return  ShellExecuterSu.execute("id");

    }

    public static String checkuidgidRootNoRoot(Context context) {

        // Runs id directly, without su, through ShellExecuter.
        return  ShellExecuter.Executer("id");

    }

    public static String checkenvpath(Context context) {

        // String.valueOf turns an unset PATH into the text "null" rather than throwing.
        return  String.valueOf(System.getenv("PATH"));

    }

    public static String checkunixutils(Context context) {

        List<String> unixUtils = new ArrayList<String>();
        File file = new File("/system/xbin/busybox");
        File file1 = new File("/system/bin/toybox");
        File file2 = new File("/system/bin/toolbox");


        if (file.exists()) {

            unixUtils.add("busybox");

        }

        unixUtils.add("\ntoybox");

        unixUtils.add("\ntoolbox");

        // The list's toString gives "[busybox, \ntoybox, \ntoolbox]". Stripping brackets and
        // commas leaves "busybox \ntoybox \ntoolbox", one name per line.
        return String.valueOf(unixUtils).replace("[","").replace("]","").replace(",","");

    }

    public static String bboxversion(Context context) {

        final String file = "/system/xbin/busybox";
        File file1 = new File(file);
        if (file1.exists()) {
            String cmd = "/system/xbin/busybox | head -1";

            // split with a limit of 3 keeps at most three parts. For example, "A B rest of line"
            // gives "A B" from the first two parts.
            String[] arrOfStr = ShellExecuter.Executer(cmd).split(" ", 3);

                String BName = arrOfStr[0];
                String BVersion = arrOfStr[1];

                Log.d("Version--->", BName +" "+BVersion);
                return  BName+" "+BVersion;

        }

        else {
            return "Not Found";
        }
    }

    public static String checkSuPath(Context context) {

        List<String> suPath = new ArrayList<String>();
        // check if we have su available
        File file = new File("/system/xbin/su");
        File file1 = new File("/su");
        File file2 = new File("/su/bin/su");


        // Only the first existing path is reported, checked in this order: /system/xbin/su, /su,
        // /su/bin/su. With one entry, stripping brackets leaves the bare path.
        if (file.exists()) {

            suPath.add(file.toString());

        } else if (file1.exists()) {

            suPath.add(file1.toString());

        } else if (file2.exists()) {

            suPath.add(file2.toString());

        } else {

            suPath.add("Not Found");
        }

        return String.valueOf(suPath).replace("[","").replace("]","").replace(",","");

    }

    public static String SuVersion(Context context) {

        // Runs inside the su shell; the first line printed is returned as the version.
        final String cmd = "su -v";

        String result = ShellExecuterSu.execute(cmd);
        if (result == null) {

        return "Not Found";

       } else {

        return result;

        }

    }

    public static String SuPermi(Context context) {

        // The first field of an ls -l line is the permission string.
        final String cmd = "ls -lrt /system/xbin/su | awk '{print $1}'";

        String result = ShellExecuterSu.execute(cmd);
        if (result == null) {

            return "Not Found";

        } else {

            return result;

        }

    }

    public static String Owner(Context context) {

        // Fields 3 and 4 of an ls -l line are the owner and group.
        final String cmd = "ls -lrt /system/xbin/su | awk '{print $3, $4}'";

        String result = ShellExecuterSu.execute(cmd);
        if (result == null) {

            return "Not Found";

        } else {

            return result;

        }

    }

    public static String isSeLinuxEnforcing(Context context) {



        // getenforce is run without su. If exec or the read throws, the method returns the
        // unsupported message.
        Process p = null;
        String enforceString="";
        try {
            // Executes the command.
            p = Runtime.getRuntime().exec("getenforce");
            // Waits for the command to finish.
            p.waitFor();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));

            // Reads stdout.
            StringBuffer output = new StringBuffer();
            String line;
            while ((line = reader.readLine())!= null) {
                // Lines are joined with no separator, so only output of exactly one matching word
                // passes the checks below.
                output.append(line);
            }
            enforceString = output.toString();




        } catch (Exception e) {
            e.printStackTrace();
            return "OS does not support getenforce";
        } finally {
            // Closes the reader's stream along with the process's other streams.
            if (p != null) {
                p.destroy();
            }
        }


        // Any other text, including empty output, gives the fallback message.
        if ("Enforcing".equals(enforceString)) {
            return "Enforcing";
        }
        else if("Permissive".equals(enforceString)){
            return "Permissive";
        }
        else{
            return "getenforce returned unexpected value, unable to determine selinux!";
        }


    }

    public static String busyboxpath(Context context) {

        // which runs inside the su shell, so busybox is looked up in that shell's environment.
        final String cmd = "which busybox";

        String result = ShellExecuterSu.execute(cmd);
        if (result == null) {

            return "Not Found";

        } else {

            return result;

        }

    }

    public static String busyboxperm(Context context) {

        // $(which busybox) is expanded inside the su shell. awk field 1 is the mode string.
        final String cmd = "ls -l $(which busybox) | awk '{print $1}'";

        String result = ShellExecuterSu.execute(cmd);
        if (result == null) {

            return "Not Found";

        } else {

            return result;

        }

    }

    public static String busyOwner(Context context) {

        // awk fields 3 and 4 are the owner and group of the busybox found by which.
        final String cmd = "ls -l $(which busybox) | awk '{print $3, $4}'";

        String result = ShellExecuterSu.execute(cmd);
        if (result == null) {

            return "Not Found";

        } else {

            return result;

        }

    }

    public static String busyVersion(Context context) {

        // busybox with no arguments prints its banner first, and head keeps only that line.
        final String cmd = "busybox | head -1";

        String result = ShellExecuterSu.execute(cmd);
        if (result == null) {

            return "Not Found";

        } else {

            return result;

        }

    }



}
