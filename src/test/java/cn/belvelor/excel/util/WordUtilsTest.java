/*
 * Runs WordUtils.generateWord against small templates and checks the written file by reopening it
 * with Apache POI. Each test writes to out.docx in a fresh temporary folder, then reads either the
 * plain text through the extractor or the raw document and its tables. The params helper builds
 * every key-value map, including the per-row maps of the table test.
 */
package cn.belvelor.excel.util;

import com.deepoove.poi.policy.RenderPolicy;
import com.deepoove.poi.template.run.RunTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

public class WordUtilsTest {

	/**
	 * The path is relative, so the tests, like the pom.xml case below, expect to run from the
	 * project root.
	 */
	private static final String DIR = "src/test/resources/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The TemporaryFolder rule gives each test a new root, so this path never holds a file left by
	 * another test.
	 */
	private String dest() {
		return folder.getRoot() + "/out.docx";
	}

	@Test
	public void fillsTextTagsAndReadsPages() throws IOException {
		// The page count comes back under pages; without a plugin for '!' the shout tag stays in
		// the text literally.
		assertEquals(1, WordUtils.generateWord(DIR + "text.docx", dest(), params("name", "World")).get("pages"));
		assertEquals("Hello World, #!shout#\n", text());
	}

	@Test
	public void rendersHtmlAsParagraphs() throws IOException {
		WordUtils.generateWord(DIR + "html.docx", dest(), params(
				"intro", "<p>One <b>bold</b></p><div>Two</div>",
				"bodyHTML", "<h1>Three</h1><ul><li>Four</li></ul>"));
		// Both keys, though intro lacks the HTML suffix, become separate paragraphs; the extractor
		// drops the styles and ends each paragraph with a newline.
		assertEquals("Before\nOne bold\nTwo\nThree\nFour\nAfter\n", text());
	}

	@Test
	public void rendersMarkdownWithAndWithoutPrefix() throws IOException {
		WordUtils.generateWord(DIR + "markdown.docx", dest(), params(
				"noteMDX", "## Note X\n\n**strong** words",
				"plainMDX", "## Plain Y\n\n*soft* words"));
		assertEquals("Before\nNote X\nstrong words\nPlain Y\nsoft words\nAfter\n", text());
	}

	@Test
	public void repeatsTableRowPerItem() throws IOException {
		WordUtils.generateWord(DIR + "table.docx", dest(), params("itemsTB", Arrays.asList(
				params("name", "Apple", "qty", 3), params("name", "Pear", "qty", 5))));
		XWPFTable table = output().getTables().get(0);
		// One header row plus one copied row per item: two items give three rows, and the int 5 is
		// written as the text 5.
		assertEquals(3, table.getNumberOfRows());
		assertEquals("Apple", table.getRow(1).getCell(0).getText());
		assertEquals("5", table.getRow(2).getCell(1).getText());
	}

	@Test
	public void writesPageBreakOnlyWhenTrue() throws IOException {
		for (boolean prefixed : new boolean[] {true, false}) {
			// The first pass sets only breakHere true, the second only IsPageBreak; each still
			// yields exactly one break, so a false value writes none.
			WordUtils.generateWord(DIR + "break.docx", dest(), params("breakHere", prefixed, "IsPageBreak", !prefixed));
			assertEquals("Before\n\n\n\nAfter\n", text());
			// Splitting on the page-break attribute gives one piece more than there are breaks, so
			// 2 means a single break.
			assertEquals(2, output().getDocument().xmlText().split("w:type=\"page\"").length);
		}
	}

	@Test
	public void addsCallerPluginsAndCallsBackUnmatchedKeys() throws IOException {
		RenderPolicy shout = (element, data, template) ->
				((RunTemplate) element).getRun().setText(data.toString().toUpperCase(), 0);
		Set<String> unmatched = new HashSet<>();
		WordUtils.generateWord(DIR + "text.docx", dest(), params("name", "World", "shout", "loud", "breakHere", false,
				"noteMDX", "x", "bodyHTML", "x", "itemsTB", Collections.emptyList(), "isPAGEbreak", false),
				Collections.singletonMap('!', shout), (k, v) -> unmatched.add(k));
		assertEquals("Hello World, LOUD\n", text());
		// Keys ending in MDX, HTML or TB, and isPAGEbreak, which differs from IsPageBreak only in
		// case, never reach the callback; name, shout and breakHere do.
		assertEquals(new HashSet<>(Arrays.asList("name", "shout", "breakHere")), unmatched);
	}

	@Test
	public void rejectsBlankPathsAndSkipsPagesOnUnreadableTemplate() {
		assertThrows(IllegalArgumentException.class, () -> WordUtils.generateWord(" ", dest(), params()));
		assertThrows(IllegalArgumentException.class, () -> WordUtils.generateWord(DIR + "text.docx", "", params()));
		// A missing template throws nothing; the result simply has no pages entry.
		assertFalse(WordUtils.generateWord("missing.docx", dest(), params()).containsKey("pages"));
		assertThrows(RuntimeException.class, () -> WordUtils.generateWord("pom.xml", dest(), params()));
		// None of the four calls leaves out.docx behind, including the one that throws.
		assertFalse(new File(dest()).exists());
	}

	/**
	 * Arguments alternate key, value; keys must be Strings and an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> params(Object... keysAndValues) {
		Map<String, Object> params = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	/**
	 * Parses the file afresh on each call, so text() and output() always see what generateWord
	 * last wrote.
	 */
	private XWPFDocument output() throws IOException {
		try (FileInputStream is = new FileInputStream(dest())) {
			return new XWPFDocument(is);
		}
	}

	private String text() throws IOException {
		return new XWPFWordExtractor(output()).getText();
	}

}
