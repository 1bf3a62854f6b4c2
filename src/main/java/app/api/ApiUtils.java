package app.api;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 班车网关的公共参数与错误提示
 */
public class ApiUtils {

	/** The map every gateway call starts from; callers add sysMethod, sysSid and their own keys. */
	public static Map<String, Object> buildSysParams() {
		return new HashMap<String, Object>();
	}

	/** A system error the screen does not handle itself, shown with its code. */
	public static void showErrorToast(Context context, String code) {
		Toast.makeText(context, "服务异常(" + code + "),请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
