/*
 * Builds one LineInfo from the "line" entry and then attaches the "lineCalendars" array to it as
 * LineInfo.LineCalendar items, so getLine returns the line with its calendars already set.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LineInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 线路详情响应
 * 
 */
public class LineDetailResponse extends BaseParser {

	private LineInfo line;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("line")) {
			setLine(JsonHelper.fromJson(new TypeToken<LineInfo>() {
			}, _result.get("line").toString()));
		}
		// Must run after the "line" step: setLineCalendars writes into the line field, which has
		// to be non-null by then.
		if (_result.containsKey("lineCalendars")) {
			setLineCalendars(JsonHelper.fromJson(new TypeToken<List<LineInfo.LineCalendar>>() {
			}, _result.get("lineCalendars").toString()));
		}
	}

	/**
	 * @return the line
	 */
	public LineInfo getLine() {
		return line;
	}

	/**
	 * @param _lineCalendars
	 *            the calendars to set on the line
	 */
	public void setLineCalendars(List<LineInfo.LineCalendar> _lineCalendars) {
		// Calendars are stored on the LineInfo itself rather than in a field of this class.
		line.setLineCalendars(_lineCalendars);
	}

	/**
	 * @param _line
	 *            the line to set
	 */
	public void setLine(LineInfo _line) {
		this.line = _line;
	}

}
