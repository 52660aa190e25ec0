/*
 * Reads the int fields of each R class given on the command line into keys like "string/app_name",
 * and collects every resource name under RES_DIR from folder names, named tags in values files and
 * "@+id/" references. It then writes a sorted public entry for each name into
 * OUT_RES_DIR/values/public.xml. Any name without an id in R is listed on stderr, and the run
 * exits with status 1 before writing.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: writes aapt's public ids for every resource in the res folder, taken from the
 * committed R classes, so that the resource table holds exactly the ids that the code uses.
 * Fails, naming the resource, where no R holds its id.
 *
 * Usage: java build/PublicIds.java RES_DIR OUT_RES_DIR R.java...
 */
public class PublicIds {

	private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
	private static final Pattern FIELD = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
	private static final Pattern VALUE = Pattern.compile(
			"<(string-array|integer-array|string|color|dimen|style|bool|integer|drawable|array|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
	private static final Pattern TYPE_ATTR = Pattern.compile("type=\"(\\w+)\"");
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	public static void main(String[] args) throws IOException {
		Map<String, Long> ids = new LinkedHashMap<>();
		// R files start at args[2]; since readR uses putIfAbsent, the first file that holds a key
		// wins.
		for (int i = 2; i < args.length; i++) {
			readR(new File(args[i]), ids);
		}
		Map<String, String> used = new TreeMap<>();
		Map<String, Boolean> declaredIds = new TreeMap<>();
		File[] dirs = new File(args[0]).listFiles(File::isDirectory);
		for (File dir : dirs == null ? new File[0] : dirs) {
			// drawable-hdpi gives drawable, and values-zh gives values.
			String type = dir.getName().split("-")[0];
			File[] files = dir.listFiles();
			for (File f : files == null ? new File[0] : files) {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				if (type.equals("values")) {
					Matcher m = VALUE.matcher(text);
					while (m.find()) {
						String kind = m.group(1);
						if (kind.equals("item")) {
							Matcher t = TYPE_ATTR.matcher(m.group(2) + m.group(4));
							if (!t.find()) {
								continue; // an item inside a style or an array
							}
							kind = t.group(1);
							if (kind.equals("id")) {
								declaredIds.put(m.group(3), true);
							}
						} else if (kind.endsWith("-array")) {
							// string-array and integer-array share the array type.
							kind = "array";
						}
						used.put(kind + "/" + m.group(3), f.getPath());
					}
				} else {
					// Drops the extension and a .9 before it, so btn_bg.9.png gives btn_bg.
					used.put(type + "/" + f.getName().replaceFirst("(\\.9)?\\.[^.]+$", ""), f.getPath());
				}
				// Runs on values files too, so ids first named there with @+id/ are also
				// collected.
				Matcher id = NEW_ID.matcher(text);
				while (id.find()) {
					used.put("id/" + id.group(1), f.getPath());
				}
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder missing = new StringBuilder();
		for (Map.Entry<String, String> e : used.entrySet()) {
			// R replaces dots with underscores, so style/Theme.Dialog is looked up as
			// style/Theme_Dialog while the output keeps the dotted name.
			Long id = ids.get(e.getKey().replace('.', '_'));
			String[] tn = e.getKey().split("/");
			if (id == null) {
				missing.append("  ").append(tn[0]).append(' ').append(tn[1]).append(" (").append(e.getValue()).append(")\n");
				continue;
			}
			// Ids known only from @+id/ also get an item declaration; ids from <item type="id">
			// already have one.
			if (tn[0].equals("id") && !declaredIds.containsKey(tn[1])) {
				out.append("  <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
			}
			// %08x gives eight hex digits, so 2130771969 read as decimal is written as 0x7f010001.
			out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tn[0], tn[1], id));
		}
		if (missing.length() > 0) {
			System.err.println("Resources with no id in R:\n" + missing);
			System.exit(1);
		}
		File values = new File(args[1], "values");
		values.mkdirs();
		Files.write(new File(values, "public.xml").toPath(), out.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void readR(File file, Map<String, Long> ids) throws IOException {
		String type = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				type = c.group(1);
				continue;
			}
			Matcher f = FIELD.matcher(line);
			// styleable fields are attribute indexes, not resource ids.
			if (f.find() && !"styleable".equals(type)) {
				ids.putIfAbsent(type + "/" + f.group(1), Long.decode(f.group(2)));
			}
		}
	}
}
