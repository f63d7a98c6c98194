/*
 * Stand-in for poi-tl-ext's HTML renderer, which the registry here does not serve. It renders
 * the tag's String as paragraphs: each innermost p, div, h1 to h6 or li is one paragraph, with
 * b/strong bold, i/em italic and u underlined; poi-tl's DocumentRenderPolicy writes them.
 */
package org.ddr.poi.html;

import com.deepoove.poi.XWPFTemplate;
import com.deepoove.poi.data.Documents;
import com.deepoove.poi.data.Paragraphs;
import com.deepoove.poi.data.Texts;
import com.deepoove.poi.data.style.Style;
import com.deepoove.poi.policy.DocumentRenderPolicy;
import com.deepoove.poi.policy.RenderPolicy;
import com.deepoove.poi.template.ElementTemplate;

import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.jsoup.select.NodeTraversor;

public class HtmlRenderPolicy implements RenderPolicy {

	private static final String BLOCKS = "p, div, h1, h2, h3, h4, h5, h6, li";

	@Override
	public void render(ElementTemplate eleTemplate, Object data, XWPFTemplate template) {
		Documents.DocumentBuilder document = Documents.of();
		Element body = Jsoup.parse(data.toString()).body();
		Elements blocks = body.select(BLOCKS);
		// Only the innermost blocks become paragraphs; plain text makes one paragraph.
		blocks.removeIf(block -> block.select(BLOCKS).size() > 1);
		if (blocks.isEmpty()) {
			blocks.add(body);
		}
		for (Element block : blocks) {
			Paragraphs.ParagraphBuilder paragraph = Paragraphs.of();
			NodeTraversor.traverse((node, depth) -> {
				if (node instanceof TextNode) {
					paragraph.addText(Texts.of(((TextNode) node).text()).style(styleOf(node, block)).create());
				}
			}, block);
			document.addParagraph(paragraph.create());
		}
		new DocumentRenderPolicy().render(eleTemplate, document.create(), template);
	}

	/**
	 * Only tag names set a style in this stub; inline CSS style attributes are ignored, whereas
	 * poi-tl-ext's renderer also applies them.
	 */
	private static Style styleOf(Node text, Element block) {
		Style style = new Style();
		for (Node node = text.parent(); node != block; node = node.parent()) {
			switch (node.nodeName()) {
				case "b":
				case "strong":
					style.setBold(true);
					break;
				case "i":
				case "em":
					style.setItalic(true);
					break;
				case "u":
					style.setUnderlinePatterns(UnderlinePatterns.SINGLE);
					break;
				default:
			}
		}
		return style;
	}

}
