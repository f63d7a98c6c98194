package cn.belvelor.excel.util;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Dict;
import cn.belvelor.core.util.StringUtils;
import cn.belvelor.excel.plugins.policy.BreakAbstractRenderPolicy;

import com.deepoove.poi.XWPFTemplate;
import com.deepoove.poi.config.Configure;
import com.deepoove.poi.config.ConfigureBuilder;
import com.deepoove.poi.plugin.markdown.MarkdownRenderData;
import com.deepoove.poi.plugin.markdown.MarkdownRenderPolicy;
import com.deepoove.poi.plugin.markdown.MarkdownStyle;
import com.deepoove.poi.plugin.table.LoopRowTableRenderPolicy;
import com.deepoove.poi.policy.RenderPolicy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.function.BiConsumer;

import lombok.extern.slf4j.Slf4j;

import org.ddr.poi.html.HtmlRenderPolicy;

/**
 * 使用POI生成word文档的工具包
 */
@Slf4j
public class WordUtils {

	/**
	 * 根据资源文件和数据生成word文档
	 * 如果是占位符以 "MDX" 结尾 则渲染为MarkDown内容
	 * 如果是占位符以 "HTML" 结尾 则渲染为HTML格式
	 * 如果是占位符以 "TB" 结尾 则渲染为循环行表格
	 * 如果是占位符为 "IsPageBreak"(不区分大小写) 则会在本页写入一个分页符
	 *
	 * @param srcPath     模板文件路径
	 * @param destPath    目标文件路径
	 * @param params      写入内容
	 * @return 文档信息, 包含页数 "pages"
	 */
	public static Map<String, Object> generateWord(String srcPath, String destPath, Map<String, Object> params) {
		// No custom plugins or callback, so only the built-in prefixes and key suffixes apply.
		return generateWord(srcPath, destPath, params, null, null);
	}

	/**
	 * @param srcPath      模板文件路径
	 * @param destPath     目标文件路径
	 * @param params       写入内容
	 * @param plugins      自定义插件, 键为标签前缀字符, 值为对应的渲染策略
	 * @param callback     如果是插件列表中没有的目标回调 例如  if (key.endsWith("IF")) { ... }
	 *                     这时候你就可以进行渲染了, 例如renderIF(params.get(key))
	 * @return 文档信息, 包含页数 "pages"
	 */
	public static Map<String, Object> generateWord(
			String srcPath,
			String destPath,
			Map<String, Object> params,
			Map<Character, RenderPolicy> plugins,
			BiConsumer<String, Object> callback
	) {
		// Blank paths are rejected before any file is opened.
		if (StringUtils.isBlank(srcPath) || StringUtils.isBlank(destPath)) {
			throw new IllegalArgumentException("源文件路径或目标文件路径不能为空");
		}
		log.info("生成WORD文件, srcPath: {}, destPath: {}, params: {}", srcPath, destPath, params);
		Dict wordMaps = Dict.create();
		// The template stream closes on exit; the destination file is opened only once the
		// template has rendered.
		try (
				InputStream is = new FileInputStream(srcPath)
		) {
			ConfigureBuilder builder = Configure.builder();
			// 自定义标签以#开始和结束
			builder.buildGramer("#", "#");
			// 例如 #%htmlContent# 会被渲染为HTML格式
			builder.addPlugin('%', new HtmlRenderPolicy());
			// 例如 #&mdxContent# 会被渲染为Markdown格式
			builder.addPlugin('&', new MarkdownRenderPolicy());
			// 例如 #^isPageBreak# 为true会在当前位置插入一个分页符
			builder.addPlugin('^', new BreakAbstractRenderPolicy());
			if (!CollectionUtil.isEmpty(plugins)) {
				plugins.forEach(builder::addPlugin);
			}
			if (!CollectionUtil.isEmpty(params)) {
				// Suffix checks run in order, so a key takes only the first rule it matches; the
				// callback sees only unmatched keys.
				params.forEach((k, v) -> {
					// 自定义Markdown渲染插件
					if (k.endsWith("MDX")) {
						// The value must be a String; it is replaced in the caller's map by render
						// data.
						MarkdownRenderData markdownRenderData = new MarkdownRenderData();
						markdownRenderData.setMarkdown((String) v);
						markdownRenderData.setStyle(MarkdownStyle.newStyle());
						params.replace(k, markdownRenderData);
						builder.bind(k, new MarkdownRenderPolicy());
					}
					// 自定义HTML渲染插件
					else if (k.endsWith("HTML")) {
						builder.bind(k, new HtmlRenderPolicy());
					}
					// 自定义LOOP表格渲染插件
					else if (k.endsWith("TB")) {
						builder.bind(k, new LoopRowTableRenderPolicy(true));
					}
					// 渲染是否分页插件
					else if (k.equalsIgnoreCase("IsPageBreak")) {
						builder.bind(k, new BreakAbstractRenderPolicy());
					}
					// 其他的键值对交给回调函数处理
					else if (callback != null) {
						callback.accept(k, v);
					}
				});
			}
			// Compiled only after every key is bound, so the bindings above reach the template.
			XWPFTemplate render = XWPFTemplate
					.compile(is, builder.build())
					.render(params);
			// Writes the destination, then closes it and the document.
			render.writeToFile(destPath);
			wordMaps.put("pages", render.getXWPFDocument().getProperties()
					.getExtendedProperties().getUnderlyingProperties().getPages());
		} catch (IOException ex) {
			// Only IOException is caught here; the map is then returned without a pages entry.
			log.error("生成WORD文件出错: " + ex);
		}
		return wordMaps;
	}


}
