package edu.mit.wi.genome.geneweaver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: runs a program's main in its own JVM, in a given working directory, as a user would. */
public class Programs {

    /** What a run left: its exit status and everything it printed. */
    public static class Run {
        public int status;
        public String output;
    }

    public static Run run(File dir, String mainClass, String... args) throws Exception {
        List command = new ArrayList();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(dir);
        builder.redirectErrorStream(true);
        File out = new File(dir, ".output");
        builder.redirectOutput(out);
        Run run = new Run();
        run.status = builder.start().waitFor();
        run.output = new String(Files.readAllBytes(out.toPath()));
        out.delete();
        return run;
    }

    public static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
