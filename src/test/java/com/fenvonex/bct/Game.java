/*
 * Runs the client in-process on a game directory with a scripted input reader, captures everything
 * written to standard output while it runs, and returns that text. call lets a scripted step reach
 * static methods inside the running client by reflection.
 */
package com.fenvonex.bct;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;

import net.neoforged.fml.loading.Launcher;

/**
 * Starts the stand-in client with the mod, as the README's start command does, and plays a player's
 * input lines; a {@link Callable} among the steps runs inside the started client at that point.
 * Returns what the player saw.
 */
final class Game {
    private Game() {
    }

    static String play(Path gameDir, Object... steps) throws Exception {
        Deque<Object> queue = new ArrayDeque<>(List.of(steps));
        BufferedReader input = new BufferedReader(new StringReader("")) {
            @Override
            public String readLine() {
                // Each read first runs any Callables at the head of the queue, then hands over the
                // next string; an empty queue returns null, readLine's usual end-of-input value.
                while (queue.peek() instanceof Callable<?> action) {
                    queue.pop();
                    try {
                        action.call();
                    } catch (Exception e) {
                        // A failing step stops the run with its cause wrapped.
                        throw new IllegalStateException(e);
                    }
                }
                return (String) queue.poll();
            }
        };
        PrintStream console = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true, StandardCharsets.UTF_8));
        try {
            Launcher.run(gameDir, input);
        } finally {
            // Standard output is restored in finally, so a failing run does not leave later tests
            // writing into the buffer.
            System.setOut(console);
        }
        String output = seen.toString(StandardCharsets.UTF_8);
        console.print(output);
        return output;
    }

    /** Calls a static method of the mod or the game inside the started client. */
    static Object call(String type, String method, Object... args) throws Exception {
        // The type is looked up through the current thread's context class loader, and the first
        // public method with the given name and argument count is invoked with no receiver.
        for (var candidate : Class.forName(type, true, Thread.currentThread().getContextClassLoader()).getMethods())
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) return candidate.invoke(null, args);
        throw new NoSuchMethodException(type + "." + method);
    }
}
