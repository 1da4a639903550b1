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

    /**
     * Writes a .gct of genes g1.. by samples s1.. with two planted groups of each: the first half
     * of the genes is high (about 10) in the first half of the samples and low (about 0) in the
     * rest, the second half the other way round, with a small fixed jitter.
     */
    public static File groups(File dir, String name, int genes, int samples) throws IOException {
        StringBuffer text = new StringBuffer("#1.2\n" + genes + "\t" + samples + "\nName\tDescription");
        for (int s = 0; s < samples; s++) text.append("\ts" + (s + 1));
        for (int g = 0; g < genes; g++) {
            text.append("\ng" + (g + 1) + "\tgene " + (g + 1));
            for (int s = 0; s < samples; s++) {
                float high = (g < genes / 2) == (s < samples / 2) ? 10 : 0;
                text.append("\t" + (high + ((g * 7 + s * 3) % 5) * 0.1f));
            }
        }
        File file = new File(dir, name);
        write(file, text + "\n");
        return file;
    }
}
