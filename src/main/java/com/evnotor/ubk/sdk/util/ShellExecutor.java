/*
 * Runs a command through Runtime.exec, collects its standard output line by line, and writes it to
 * filePath with FileUtils.writeText. Any exception returns false, and so does empty output,
 * because writeText refuses empty content.
 */
package com.evnotor.ubk.sdk.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellExecutor
{
    public static boolean runCommandToFile(String filePath, String cmd)
    {
        try
        {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader buff = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = buff.readLine()) != null)
            {
                sb.append(line).append("\n");
            }
            return FileUtils.writeText(filePath, sb.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
