/*
 * Renders a Boolean template tag as either nothing or a page break, emptying the tag's run text
 * first.
 */
package cn.belvelor.excel.plugins.policy;

import com.deepoove.poi.policy.AbstractRenderPolicy;
import com.deepoove.poi.render.RenderContext;

import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFRun;

/**
 * 用来给poi-Tl模板打断页用，集成之后如果是 true ,会在此添加一个
 * 分页符并且不渲染任何内容
 */
public class BreakAbstractRenderPolicy extends AbstractRenderPolicy<Boolean> {

	@Override
	public void doRender(RenderContext<Boolean> context) throws Exception {
		XWPFRun where = context.getWhere();
		Boolean thing = context.getThing();
		where.setText("", 0);
		// Checking for null first avoids an unboxing exception; null and false leave only the
		// emptied run.
		if (thing != null && thing) {
			where.addBreak(BreakType.PAGE);
		}
	}

}
