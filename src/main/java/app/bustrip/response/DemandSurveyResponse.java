/*
 * Reads the demand survey out of a result object, turning its "planDemand" entry into a SurveyInfo
 * that callers then fetch with getDemandSurvey.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.SurveyInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 需求问卷
 * 
 */
public class DemandSurveyResponse extends BaseParser {
	private SurveyInfo demandSurvey;

	/**
	 * @return the demandSurvey
	 */
	public SurveyInfo getDemandSurvey() {
		return demandSurvey;
	}

	/**
	 * @param _demandSurvey
	 *            the demandSurvey to set
	 */
	public void setDemandSurvey(SurveyInfo _demandSurvey) {
		this.demandSurvey = _demandSurvey;
	}

	@Override
	protected void parseResult(JSONObject _result) {
		// When "planDemand" is absent the field keeps its previous value, so a fresh instance
		// returns null from getDemandSurvey.
		if (_result.containsKey("planDemand")) {
			setDemandSurvey(JsonHelper.fromJson(new TypeToken<SurveyInfo>() {
			}, _result.get("planDemand").toString()));
		}
	}
}
