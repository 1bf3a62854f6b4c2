package app.bustrip.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnelix.business.bustrip.entity.MyTripInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史行程缓存: the trips the server gave for one user and month (yyyy-MM), kept so that the
 * calendar can show them before the server answers and list one day's trips without asking it.
 */
public class TripDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "bus_trip.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "my_trip";

    private static TripDatabase instance;
    private final Context appContext;

    /** One helper per application; a new application (a new test run) gets a new one. */
    public static synchronized TripDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new TripDatabase(app);
        }
        return instance;
    }

    private TripDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL, "
                + "trip_month TEXT NOT NULL, trip_time TEXT, certificate_type TEXT, start_station TEXT, end_station TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The trips of one user for a month ("yyyy-MM") or for a day ("yyyy-MM-dd"), in trip time order.
     */
    public synchronized List<MyTripInfo> query(String monthOrDay, int userId) {
        List<MyTripInfo> trips = new ArrayList<>();
        if (monthOrDay == null) {
            return trips;
        }
        String where = monthOrDay.length() > 7 ? "user_id = ? AND substr(trip_time, 1, 10) = ?" : "user_id = ? AND trip_month = ?";
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"trip_time", "certificate_type", "start_station", "end_station"},
                where, new String[]{String.valueOf(userId), monthOrDay}, null, null, "trip_time, _id");
        try {
            while (cursor.moveToNext()) {
                MyTripInfo trip = new MyTripInfo();
                trip.setTripTime(cursor.getString(0));
                trip.setCertificateType(cursor.getString(1));
                trip.setStartStationName(cursor.getString(2));
                trip.setEndStationName(cursor.getString(3));
                trips.add(trip);
            }
        } finally {
            cursor.close();
        }
        return trips;
    }

    /**
     * Replaces the cached trips of one user and month with the server's list.
     */
    public synchronized void saveTrips(List<MyTripInfo> trips, String month, int userId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, "user_id = ? AND trip_month = ?", new String[]{String.valueOf(userId), month});
            if (trips != null) {
                for (MyTripInfo trip : trips) {
                    ContentValues values = new ContentValues();
                    values.put("user_id", userId);
                    values.put("trip_month", month);
                    values.put("trip_time", trip.getTripTime());
                    values.put("certificate_type", trip.getCertificateType());
                    values.put("start_station", trip.getStartStationName());
                    values.put("end_station", trip.getEndStationName());
                    db.insert(TABLE, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
