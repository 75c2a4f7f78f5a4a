package de.quamerex.repeaterreader;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes one CSV line: values joined by ",", a value holding ",", a quote or a line break wrapped
 * in quotes with its quotes doubled, ending in "\n".
 */
public class CSVUtils {

    public void writeLine(Writer w, List<String> values) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i) == null ? "" : values.get(i);
            if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
                value = "\"" + value.replace("\"", "\"\"") + "\"";
            }
            if (i > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        sb.append("\n");
        w.append(sb.toString());
    }

}
