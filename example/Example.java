/*
 * Builds one parameter map holding plain text, HTML, Markdown, a page-break flag and a list of
 * table rows, then prints the result map that generateWord returns after filling
 * example/template.docx into target/example.docx.
 */
import cn.belvelor.excel.util.WordUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 示例: 用 example/template.docx 生成 target/example.docx
 */
public class Example {

	public static void main(String[] args) {
		List<Map<String, Object>> goods = new ArrayList<>();
		goods.add(item("Apple", 3));
		goods.add(item("Pear", 5));
		Map<String, Object> params = new HashMap<>();
		params.put("name", "Belvelor");
		params.put("intro", "<p>An <b>HTML</b> paragraph.</p><p>And a second one.</p>");
		params.put("noteMDX", "## A Markdown note\n\nWith *emphasis*.");
		params.put("newPage", true);
		// goods is a list of per-row maps; the tests show a key ending in TB like this one copying
		// a table row once per item.
		params.put("goodsTB", goods);
		System.out.println(WordUtils.generateWord("example/template.docx", "target/example.docx", params));
	}

	private static Map<String, Object> item(String name, int qty) {
		Map<String, Object> item = new HashMap<>();
		item.put("name", name);
		item.put("qty", qty);
		return item;
	}

}
