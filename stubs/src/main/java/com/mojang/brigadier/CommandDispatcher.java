// Stand-in for Brigadier (not its code): only what the mod and the stand-in host call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Walks the registered tree one space-separated node at a time, trying children in order. */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Unlike Brigadier, whose register merges a literal of an existing name into that root node
     * and returns the built LiteralCommandNode, this stub appends a second root and returns
     * nothing.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> current = null;
        while (reader.canRead()) {
            ArgumentBuilder<S, ?> next = null;
            // Children are tried in registration order and the first match wins, whereas Brigadier
            // lets a matching literal child take precedence over its argument siblings.
            for (ArgumentBuilder<S, ?> node : nodes) {
                if (node.getRequirement().test(source) && node.parse(reader, arguments)
                        && (!reader.canRead() || reader.getRemaining().startsWith(" "))) {
                    next = node;
                    break;
                }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            current = next;
            nodes = next.getChildren();
            if (reader.canRead()) reader.setCursor(reader.getCursor() + 1);
        }
        if (current == null || current.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return current.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** What may complete the last, partly typed node. */
    public List<String> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        while (true) {
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> next = null;
            int end = start;
            for (ArgumentBuilder<S, ?> node : nodes) {
                reader.setCursor(start);
                try {
                    if (node.getRequirement().test(source) && node.parse(reader, arguments) && reader.getRemaining().startsWith(" ")) {
                        next = node;
                        end = reader.getCursor();
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    // not this node
                }
            }
            if (next == null) {
                reader.setCursor(start);
                break;
            }
            nodes = next.getChildren();
            reader.setCursor(end + 1);
        }
        List<String> out = new ArrayList<>();
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (node.getRequirement().test(source)) node.listSuggestions(context, reader.getRemaining(), out);
        }
        return out;
    }
}
