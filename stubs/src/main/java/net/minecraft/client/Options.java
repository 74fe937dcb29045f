// Stand-in of the game's Options: the language (lang: in options.txt), the operator-items tab option
// and the registered key mappings.
package net.minecraft.client;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Options {
    public String languageCode = "en_us";
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final OptionInstance<Boolean> operatorItemsTab = new OptionInstance<>(false);

    public Options(File gameDirectory) throws Exception {
        File file = new File(gameDirectory, "options.txt");
        if (file.isFile())
            for (String line : Files.readAllLines(file.toPath()))
                if (line.startsWith("lang:")) languageCode = line.substring(5).trim();
    }

    public OptionInstance<Boolean> operatorItemsTab() {
        return operatorItemsTab;
    }
}
