package app.bustrip.net.api.config;

import com.selnelix.R;
import com.selnelix.common.YYTApplication;

/**
 * 班车网关: every bus call goes to this one address and is dispatched on its sysMethod. The
 * names are those the bus screens use for it.
 */
public class ApiUrls {

	public static String SERVER_URL = gateway();
	public static String BASE_URL = SERVER_URL;
	public static String url = SERVER_URL;
	public static String SERVICE_URL = SERVER_URL;
	public static String BUSCARD_URL = SERVER_URL;
	public static String BUS_URL = SERVER_URL;
	public static String busUrl = SERVER_URL;
	public static String baseUrl = SERVER_URL;
	public static String BUS_API_URL = SERVER_URL;
	public static String BUSINESS_TRIP_API_URL = SERVER_URL;

	private static String gateway() {
		String url = YYTApplication.getInstance().getString(R.string.server_url);
		return (url.endsWith("/") ? url : url + "/") + "bus/api";
	}
}
