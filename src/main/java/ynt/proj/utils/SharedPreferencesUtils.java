package ynt.proj.utils;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ynt.proj.bean.SchoolBean;
import ynt.proj.bean.UserBean;

/**
 * The app's saved settings: the server's "host:port", the chosen school, the logged-in user and
 * the home page's search history. A logged-out user has the userId "".
 */
public class SharedPreferencesUtils {
	/**
	 * Every setting lives in this one private file.
	 */
	private static final String FILE = "yntsch";
	private static final String PATH = "path";
	private static final String SCHOOL_ID = "schoolId";
	private static final String SCHOOL_NAME = "schoolName";
	private static final String USER = "user";
	private static final String CHECK = "check";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Saves the server address as "host:port".
	 */
	public static void savePath(String port, String host, Context context) {
		// Port comes first in the arguments. For example, ("8080", "srv") stores "srv:8080".
		// commit writes on the calling thread.
		prefs(context).edit().putString(PATH, host + ":" + port).commit();
	}

	/**
	 * The saved "host:port", or "" when none is saved.
	 */
	public static String getPath(Context context) {
		return prefs(context).getString(PATH, "");
	}

	public static void saveSchool(SchoolBean school, Context context) {
		prefs(context).edit().putString(SCHOOL_ID, school.getId())
				.putString(SCHOOL_NAME, school.getName()).commit();
	}

	/**
	 * The chosen school, or null when none is saved.
	 */
	public static SchoolBean getSchool(Context context) {
		SharedPreferences sp = prefs(context);
		// Whether SCHOOL_ID is present decides; the name may still come back null.
		if (!sp.contains(SCHOOL_ID)) {
			return null;
		}
		SchoolBean school = new SchoolBean();
		school.setId(sp.getString(SCHOOL_ID, null));
		school.setName(sp.getString(SCHOOL_NAME, null));
		return school;
	}

	/**
	 * Logs the user in: getUser, getUserId and isLogin read it back.
	 */
	public static void saveUser(UserBean user, Context context) {
		prefs(context).edit().putString(USER, new Gson().toJson(user)).commit();
	}

	/**
	 * The logged-in user; never null. When nobody is logged in its userId is "".
	 */
	public static UserBean getUser(Context context) {
		// With no saved user the JSON is null, which Gson turns into null, so an empty bean is
		// made.
		UserBean user = new Gson().fromJson(prefs(context).getString(USER, null), UserBean.class);
		if (user == null) {
			user = new UserBean();
		}
		if (user.getUserId() == null) {
			user.setUserId("");
		}
		return user;
	}

	public static String getUserId(Context context) {
		return getUser(context).getUserId();
	}

	public static boolean isLogin(Context context) {
		// Logged in exactly when the userId is not empty.
		return !getUserId(context).equals("");
	}

	/**
	 * Logs out; the server path and the school are kept. Returns whether it was saved.
	 */
	public static boolean delete(Context context) {
		// Only the user is removed.
		return prefs(context).edit().remove(USER).commit();
	}

	/**
	 * The search history, keys "1".."n"; never null.
	 */
	public static Map<String, String> getCheck(Context context) {
		// The map is stored whole as JSON, and setCheck replaces it entirely.
		Map<String, String> check = new Gson().fromJson(prefs(context).getString(CHECK, null),
				new TypeToken<HashMap<String, String>>() {
				}.getType());
		return check == null ? new HashMap<String, String>() : check;
	}

	public static void setCheck(Map<String, String> check, Context context) {
		prefs(context).edit().putString(CHECK, new Gson().toJson(check)).commit();
	}
}
