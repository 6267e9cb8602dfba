/*
 * Keeps the planner's offline data in one local SQLite database of eleven tables: month plans,
 * per-call plans, a manager-side copy of call plans, doctors with their classes and bricks, call
 * activities, products, two staff lists and a doctor-per-employee list. A caller constructs the
 * class with a Context and calls open(), which creates or rebuilds the schema through the nested
 * Helper and keeps a writable connection in db. All data methods use that shared connection, so
 * they only work between open() and close(). Reads return rows as lists of strings in a fixed
 * field order, or as model objects, and many filters pair a key with an employee id. Bulk loaders
 * take JSON arrays and write each array in one transaction, so one malformed item discards the
 * whole batch.
 */
package com.application.bmc.atcoofflineplanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.application.bmc.atcoofflineplanner.Model.DsmDetailData;
import com.application.bmc.atcoofflineplanner.Model.Products;
import com.application.bmc.atcoofflineplanner.Model.SpoDetailData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class database {
	// TABLE
	public static final String db_table1 = "CallPlannerMonthLevel";
	/**
	 * Per-call plan rows. Each links to a month plan through fk_CPI_CPM_CallPlannerMonthLevelID
	 * equal to db_table1's pk_CPM_CallPlannerMonthLevelID, which is the join the visit-count
	 * queries use.
	 */
	public static final String db_table2 = "CallPlannerMioLevel";
	public static final String db_table3 = "DoctorClasses";
	public static final String db_table4 = "DoctorBricks";
	/**
	 * Doctor snapshots grouped by Date and EmployeeID. The same DoctorId can be stored once per
	 * date and employee, so lookups by DoctorId alone can return several rows.
	 */
	public static final String db_table5 = "Doctors";
	public static final String db_table6 = "CallPlanningActivities";
	/**
	 * Read by column position in getSpoDetails and getSpoDetailsById, so the column order written
	 * in onCreate and dumpSpoDetails must stay as it is.
	 */
	public static final String db_table7 = "SpoDetails";
	public static final String db_table8 = "GetZSMDetails";
	public static final String db_table9 = "DoctorOfEmployee";
	/**
	 * Same call-plan columns as db_table2 plus ProducIds, DoctorBrick, LastVisitRemarks,
	 * LastVisitComments and fk_CPI_MIO_EmployeeID; written by insertCallPlannerMioLevelForManager
	 * and emptied by DumpAllPlansOfSPO.
	 */
	public static final String db_table10 = "CallPlannerManagerLevel";
	public static final String db_table11 = "Products";
	// DATA
	public static final String db_name = "CCLPharmaPlanner";
	/**
	 * Raising this number makes the next open() go through Helper.onUpgrade, which rebuilds the
	 * schema from onCreate.
	 */
	public static final int db_version = 16;
	/**
	 * Both fields are set by open(). close() releases the database through helper, and every data
	 * method reads and writes through db.
	 */
	private Helper helper;
	private SQLiteDatabase db;
	/**
	 * Kept so that open() can build a new Helper from it each time it is called.
	 */
	private final Context con;

	/**
	 * Only stores the context; no file is opened or created until open() runs.
	 */
	public database(Context p_context) {

		con = p_context;
	}

	/**
	 * SQLiteOpenHelper subclass bound to the file db_name. When the database is first opened it
	 * compares the stored version with db_version and calls onCreate for a new file or onUpgrade
	 * when the number rose.
	 */
	public static class Helper extends SQLiteOpenHelper {
		public Helper(Context context) {
			super(context, db_name, null, db_version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			// The local id is an autoincrement row key separate from
			// pk_CPM_CallPlannerMonthLevelID, which is kept as an ordinary column;
			// updateCallPlannerMonthLevel matches on the local id, and getPlanStatusByDate returns
			// it as its first field.
			_db.execSQL("CREATE TABLE " + db_table1 + "(id INTEGER PRIMARY KEY AUTOINCREMENT, pk_CPM_CallPlannerMonthLevelID INTEGER ,CPM_PlanMonth TEXT ,CPM_Description TEXT ,CPM_IsEditable INTEGER ,fk_CPM_EMP_EmployeeID INTEGER ,CPM_PlanStatus TEXT ,CPM_PlanStatusReason TEXT ,"
					+ "fk_CPM_EMP_AuthorityEmployeeID INTEGER ,CPM_CreateDateTime TEXT ,CPM_UpdateDateTime TEXT,EmployeeID INTEGER );");

			// EmployeeID is TEXT here but INTEGER in db_table1. String arguments still match both,
			// because SQLite applies an INTEGER column's numeric affinity to a bound value before
			// comparing.
			_db.execSQL("CREATE TABLE "
					+ db_table2
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, MasterId INTEGER ,pk_CPI_CallPlannerMIOLevelID INTEGER ,fk_CPI_CPM_CallPlannerMonthLevelID INTEGER ,CPI_PlanDateTimeFrom TEXT ,CPI_PlanDateTimeTo TEXT ,CPI_IsEditable INTEGER "
					+ ",fk_CPI_CPA_CallPlannerActivityID INTEGER ,fk_CPI_DOC_DoctorID INTEGER ,CPI_Description TEXT ,CPI_PlanStatus TEXT ,CPI_PlanStatusReason TEXT ,"
					+ "fk_CPI_EMP_AuthorityEmployeeID INTEGER ,CPI_CreateDateTime TEXT ,CPI_UpdateDateTime TEXT ,EmployeeID TEXT ,DoctorName TEXT ,fk_CPI_ZSM_EmployeeID TEXT ,SpoId TEXT);");

			_db.execSQL("CREATE TABLE " + db_table3 + "(id INTEGER PRIMARY KEY AUTOINCREMENT, Classid INTEGER ,Class TEXT ,Date TEXT ,EmployeeID INTEGER );");

			_db.execSQL("CREATE TABLE " + db_table4 + "(id INTEGER PRIMARY KEY AUTOINCREMENT, Brickid INTEGER ,Brick TEXT ,Date TEXT ,EmployeeID INTEGER );");

			// DoctorSpeciality, DoctorLatitude, DoctorLongitude, DoctorAddress and DoctorMobile
			// have no declared type, so SQLite keeps each value in the storage class it was put
			// with, here text.
			_db.execSQL("CREATE TABLE "
					+ db_table5
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, DoctorId INTEGER ,DoctorCode INTEGER ,DoctorName TEXT ,DoctorClass INTEGER ,DoctorBrick INTEGER ,"
					+ "DoctorFrequency INTEGER ,Date TEXT ,EmployeeID INTEGER,DoctorSpeciality,DoctorLatitude,DoctorLongitude,DoctorAddress,DoctorMobile,IMSBrick TEXT);");

			_db.execSQL("CREATE TABLE "
					+ db_table6
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, CPAId TEXT,CPAName TEXT,CPADescription TEXT,CPABackgroundColor TEXT,CPAForeColor TEXT,CPANoOfProducts TEXT,CPANoOfReminders TEXT,CPANoOfSamples TEXT,CPANoOfGifts TEXT );");

			_db.execSQL("CREATE TABLE "
					+ db_table7
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, EmployeeId TEXT ,Gender TEXT ,Designation TEXT ,PhoneNumber TEXT ,Email TEXT ,LoginId TEXT ,City TEXT ,Name TEXT ,Zone TEXT ,Territory TEXT ,ManagerId TEXT ,EmpId TEXT );");

			_db.execSQL("CREATE TABLE "
					+ db_table8
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, EmployeeId TEXT ,Gender TEXT ,Designation TEXT ,PhoneNumber TEXT ,Email TEXT ,LoginId TEXT ,City TEXT ,Name TEXT ,Zone TEXT ,Territory TEXT ,EmpId TEXT );");

			// DoctorID and EmpId are TEXT, so lookups compare as text; insertDoctorsOfEmployeeBulk
			// trims EmpId so that padding does not stop getAllDoctorsOfEmployeeByEmpId from
			// finding the rows.
			_db.execSQL("CREATE TABLE "
					+ db_table9
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, DocCode TEXT ,DoctorName TEXT ,DoctorID TEXT ,DoctorAddress TEXT ,DoctorType TEXT ,DoctorBrickId TEXT ,EmpType TEXT ,EmpId TEXT );");

			// This column list must stay identical to the copy in DumpAllPlansOfSPO, because that
			// method recreates the table on its own without calling onCreate.
			_db.execSQL("CREATE TABLE "
					+ db_table10
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, MasterId INTEGER ,pk_CPI_CallPlannerMIOLevelID INTEGER ,fk_CPI_CPM_CallPlannerMonthLevelID INTEGER ,CPI_PlanDateTimeFrom TEXT ,CPI_PlanDateTimeTo TEXT ,CPI_IsEditable INTEGER "
					+ ",fk_CPI_CPA_CallPlannerActivityID INTEGER ,fk_CPI_DOC_DoctorID INTEGER ,CPI_Description TEXT ,CPI_PlanStatus TEXT ,CPI_PlanStatusReason TEXT ,"
					+ "fk_CPI_EMP_AuthorityEmployeeID INTEGER ,CPI_CreateDateTime TEXT ,CPI_UpdateDateTime TEXT ,EmployeeID TEXT ,ProducIds INTEGER ,DoctorName TEXT ,DoctorBrick TEXT ,LastVisitRemarks TEXT ,LastVisitComments TEXT,fk_CPI_MIO_EmployeeID TEXT);");

			// Products, like classes, bricks and doctors, are grouped by Date and EmployeeID, so
			// one employee's set for one date can be replaced by deleting it and inserting the new
			// rows.
			_db.execSQL("CREATE TABLE " + db_table11 + "(id INTEGER PRIMARY KEY AUTOINCREMENT, ProductId INTEGER ,ProductName TEXT ,Date TEXT ,EmployeeID INTEGER );");

		}

		/**
		 * Any version change drops all eleven tables and recreates them empty, so every stored plan
		 * and doctor is lost. Lowering db_version instead makes SQLiteOpenHelper's default
		 * onDowngrade throw when the database is opened.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int p_oldVersion,
				int p_newVersion) {
			// IF EXISTS lets the drops succeed even on a file where some of these tables were
			// never created.
			_db.execSQL("DROP TABLE IF EXISTS " + db_table1);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table2);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table3);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table4);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table5);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table6);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table7);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table8);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table9);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table10);
			_db.execSQL("DROP TABLE IF EXISTS " + db_table11);
			// Building the tables through onCreate keeps an upgraded file's schema identical to
			// that of a freshly created one.
			onCreate(_db);

		}

	}

	/**
	 * Each call builds a fresh Helper and takes a new writable connection, replacing the
	 * references held in helper and db. getWritableDatabase runs onCreate or onUpgrade first when
	 * needed, and it throws when the file cannot be opened.
	 */
	public database open() throws SQLException {
		helper = new Helper(con);
		db = helper.getWritableDatabase();
		return this;

	}

	/**
	 * Works through helper, so open() must have run first. Afterwards db still refers to the
	 * closed connection, and data methods throw IllegalStateException until open() is called
	 * again.
	 */
	public void close() {
		helper.close();
	}
	
	// ===========================================================
	public long insertCallPlannerMonthLevel(String pk_CPM_CallPlannerMonthLevelID, String CPM_PlanMonth, String CPM_Description, String CPM_IsEditable,
			String fk_CPM_EMP_EmployeeID, String CPM_PlanStatus, String CPM_PlanStatusReason, String fk_CPM_EMP_AuthorityEmployeeID, String CPM_CreateDateTime, String CPM_UpdateDateTime,
			String EmployeeID) {

		// Every value is passed as a string; SQLite converts it by column affinity, so "1" put
		// into CPM_IsEditable is stored as the integer 1. Returns the new local id, or -1 when the
		// insert fails.
		ContentValues values = new ContentValues();
		values.put("pk_CPM_CallPlannerMonthLevelID", pk_CPM_CallPlannerMonthLevelID);
		values.put("CPM_PlanMonth", CPM_PlanMonth);
		values.put("CPM_Description", CPM_Description);
		values.put("CPM_IsEditable", CPM_IsEditable);
		values.put("fk_CPM_EMP_EmployeeID", fk_CPM_EMP_EmployeeID);
		values.put("CPM_PlanStatus", CPM_PlanStatus);
		values.put("CPM_PlanStatusReason", CPM_PlanStatusReason);
		values.put("fk_CPM_EMP_AuthorityEmployeeID", fk_CPM_EMP_AuthorityEmployeeID);
		values.put("CPM_CreateDateTime", CPM_CreateDateTime);
		values.put("CPM_UpdateDateTime", CPM_UpdateDateTime);
		values.put("EmployeeID", EmployeeID);
		return db.insert(db_table1, null, values);
	}

	// ===========================================================
	public long updateCallPlannerMonthLevel(long id, String pk_CPM_CallPlannerMonthLevelID, String CPM_PlanMonth, String CPM_Description, String CPM_IsEditable,
			String fk_CPM_EMP_EmployeeID, String CPM_PlanStatus, String CPM_PlanStatusReason, String fk_CPM_EMP_AuthorityEmployeeID, String CPM_CreateDateTime, String CPM_UpdateDateTime,
			String EmployeeID) {

		// EmployeeID serves only as a guard in the where clause and is not written, so a row stays
		// with its employee. Returns the number of rows changed, 0 when id does not belong to
		// EmployeeID.
		ContentValues values = new ContentValues();
		values.put("pk_CPM_CallPlannerMonthLevelID", pk_CPM_CallPlannerMonthLevelID);
		values.put("CPM_PlanMonth", CPM_PlanMonth);
		values.put("CPM_Description", CPM_Description);
		values.put("CPM_IsEditable", CPM_IsEditable);
		values.put("fk_CPM_EMP_EmployeeID", fk_CPM_EMP_EmployeeID);
		values.put("CPM_PlanStatus", CPM_PlanStatus);
		values.put("CPM_PlanStatusReason", CPM_PlanStatusReason);
		values.put("fk_CPM_EMP_AuthorityEmployeeID", fk_CPM_EMP_AuthorityEmployeeID);
		values.put("CPM_CreateDateTime", CPM_CreateDateTime);
		values.put("CPM_UpdateDateTime", CPM_UpdateDateTime);
		return db.update(db_table1, values, "id=? and EmployeeID=?", new String[] { String.valueOf(id), EmployeeID });
	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getPlanStatusByDate(String patrial_Date, String EmployeeId) {
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();

		// Exact text match on CPM_PlanMonth, so the argument must be in the stored form;
		// deletePlannerMonthLevel instead reformats the column with strftime before comparing.
		String where = "CPM_PlanMonth = ? and EmployeeID = ?";

		String args[] = { patrial_Date, EmployeeId };

		Cursor c = db.query(db_table1, null, where, args, null, null, null);

		int id = c.getColumnIndex("id");
		int pk_CPM_CallPlannerMonthLevelID = c.getColumnIndex("pk_CPM_CallPlannerMonthLevelID");
		int CPM_PlanMonth = c.getColumnIndex("CPM_PlanMonth");
		int CPM_Description = c.getColumnIndex("CPM_Description");
		int CPM_IsEditable = c.getColumnIndex("CPM_IsEditable");
		int fk_CPM_EMP_EmployeeID = c.getColumnIndex("fk_CPM_EMP_EmployeeID");
		int CPM_PlanStatus = c.getColumnIndex("CPM_PlanStatus");
		int CPM_PlanStatusReason = c.getColumnIndex("CPM_PlanStatusReason");
		int fk_CPM_EMP_AuthorityEmployeeID = c.getColumnIndex("fk_CPM_EMP_AuthorityEmployeeID");
		int CPM_CreateDateTime = c.getColumnIndex("CPM_CreateDateTime");
		int CPM_UpdateDateTime = c.getColumnIndex("CPM_UpdateDateTime");
		// Each row becomes eleven strings: the local id, then the ten data columns in table order,
		// with EmployeeID left out. A month with no row gives an empty list.
		if (c.moveToFirst()) {
			do {
				ArrayList<String> holder = new ArrayList<String>();
				holder.add(c.getString(id));
				holder.add(c.getString(pk_CPM_CallPlannerMonthLevelID));
				holder.add(c.getString(CPM_PlanMonth));
				holder.add(c.getString(CPM_Description));
				holder.add(c.getString(CPM_IsEditable));
				holder.add(c.getString(fk_CPM_EMP_EmployeeID));
				holder.add(c.getString(CPM_PlanStatus));
				holder.add(c.getString(CPM_PlanStatusReason));
				holder.add(c.getString(fk_CPM_EMP_AuthorityEmployeeID));
				holder.add(c.getString(CPM_CreateDateTime));
				holder.add(c.getString(CPM_UpdateDateTime));
				arr.add(holder);

			} while (c.moveToNext());
		}
		c.close();
		return arr;
	}

	// ==========================================================
	public long deletePlannerMonthLevel(String textDate, boolean delete, String EmployeeId) throws SQLException {
		long id;
		// strftime rewrites the stored CPM_PlanMonth as MM-dd-yyyy before comparing, so textDate
		// must use that order, while the column itself must hold a date SQLite's date functions
		// can parse; otherwise strftime yields NULL and no row matches.
		String where = "strftime('%m-%d-%Y', CPM_PlanMonth)=? and EmployeeID=?";
		String[] args = { textDate, EmployeeId };

		Cursor c = db.query(db_table1, null, where, args, null, null, null);
		int iId = c.getColumnIndex("id");

		// returns the id of the last matching row, or 0 when there is none
		if (c.moveToFirst()) {
			do {

				// id is the autoincrement integer key, so its text parses as an int. Each pass
				// overwrites the value, so several matches leave the last row's id.
				id = Integer.parseInt(c.getString(iId));
			} while (c.moveToNext());
		} else {
			id = 0;
		}
		c.close();

		// The id is read before the delete runs, so with delete set the returned id belongs to a
		// row that no longer exists; with delete false the method only looks up.
		if (delete) {
			db.delete(db_table1, where, args);
		}

		return id;

	}

	// ===========================================================
	public ArrayList<String> getPlanByID(long id, String EmployeeId) {
		// Returns one flat list of sixteen strings rather than a list of rows. The id is unique,
		// so at most one row matches, and an unknown id or another employee's id gives an empty
		// list.
		ArrayList<String> CallPlannerMioLevel = new ArrayList<String>();
		String where = "id = ? and EmployeeID = ?";
		String[] args = { String.valueOf(id), EmployeeId };
		Cursor c = db.query(db_table2, null, where, args, null, null, null);
		int idC = c.getColumnIndex("id");
		int pkID = c.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
		int monthlvl = c.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
		int startTime = c.getColumnIndex("CPI_PlanDateTimeFrom");
		int endTime = c.getColumnIndex("CPI_PlanDateTimeTo");
		int editBool = c.getColumnIndex("CPI_IsEditable");
		int activityID = c.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
		int docID = c.getColumnIndex("fk_CPI_DOC_DoctorID");
		int planDescription = c.getColumnIndex("CPI_Description");
		int planStatus = c.getColumnIndex("CPI_PlanStatus");
		int planStatusReason = c.getColumnIndex("CPI_PlanStatusReason");
		int MioID = c.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
		int CreateTime = c.getColumnIndex("CPI_CreateDateTime");
		int UpdateTime = c.getColumnIndex("CPI_UpdateDateTime");
		int SpoId = c.getColumnIndex("SpoId");
		int fk_CPI_ZSM_EmployeeID = c.getColumnIndex("fk_CPI_ZSM_EmployeeID");

		if (c.moveToFirst()) {
			do {
				CallPlannerMioLevel = new ArrayList<String>();
				CallPlannerMioLevel.add(c.getString(idC));
				CallPlannerMioLevel.add(c.getString(pkID));
				CallPlannerMioLevel.add(c.getString(monthlvl));
				CallPlannerMioLevel.add(c.getString(startTime));
				CallPlannerMioLevel.add(c.getString(endTime));
				CallPlannerMioLevel.add(c.getString(editBool));
				CallPlannerMioLevel.add(c.getString(activityID));
				CallPlannerMioLevel.add(c.getString(docID));
				CallPlannerMioLevel.add(c.getString(planDescription));
				CallPlannerMioLevel.add(c.getString(planStatus));
				CallPlannerMioLevel.add(c.getString(planStatusReason));
				CallPlannerMioLevel.add(c.getString(MioID));
				CallPlannerMioLevel.add(c.getString(CreateTime));
				CallPlannerMioLevel.add(c.getString(UpdateTime));
				CallPlannerMioLevel.add(c.getString(SpoId));
				CallPlannerMioLevel.add(c.getString(fk_CPI_ZSM_EmployeeID));
			} while (c.moveToNext());
		}
		c.close();
		return CallPlannerMioLevel;

	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getPlanByStartandEndTime(String StartDate, String EndDate, String EmployeeId) {
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// Text comparison of the stored datetimes: a plan is kept when it lies inside the window
		// or overlaps it. On one day with the window 10:30 to 12:00, a plan 10:00–11:00 passes the
		// second test (11:00 > 10:30 and 10:00 < 12:00), while a plan ending exactly at 10:30
		// fails both, so plans that only touch an edge are left out. The arguments must use the
		// same zero-padded format as the column for this ordering to hold.
		String where = "((CPI_PlanDateTimeFrom > ? and CPI_PlanDateTimeTo < ?) or (CPI_PlanDateTimeTo > ?"
				+ " and CPI_PlanDateTimeFrom < ?)) and EmployeeID=?";
		String[] args = { StartDate, EndDate, StartDate, EndDate, EmployeeId };
		// Sorted by start time, so rows come back in the order the calls are planned.
		Cursor c = db.query(db_table2, null, where, args, null, null, "CPI_PlanDateTimeFrom asc");
		int idC = c.getColumnIndex("id");
		int pkID = c.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
		int monthID = c.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
		int startTime = c.getColumnIndex("CPI_PlanDateTimeFrom");
		int endTime = c.getColumnIndex("CPI_PlanDateTimeTo");
		int editBool = c.getColumnIndex("CPI_IsEditable");
		int activityID = c.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
		int docID = c.getColumnIndex("fk_CPI_DOC_DoctorID");
		int docDescription = c.getColumnIndex("CPI_Description");
		int doctorStatus = c.getColumnIndex("CPI_PlanStatus");
		int docStatusReason = c.getColumnIndex("CPI_PlanStatusReason");
		int MioID = c.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
		int createTime = c.getColumnIndex("CPI_CreateDateTime");
		int updateTime = c.getColumnIndex("CPI_UpdateDateTime");
		int DoctorName = c.getColumnIndex("DoctorName");
		int spoID = c.getColumnIndex("SpoId");

		if (c.moveToFirst()) {
			do {
				// Sixteen fields per row; the last two are SpoId and then DoctorName. Callers read
				// these lists by position, so this order must be kept.
				ArrayList<String> CallPlannerMioLevel = new ArrayList<String>();
				CallPlannerMioLevel.add(c.getString(idC));
				CallPlannerMioLevel.add(c.getString(pkID));
				CallPlannerMioLevel.add(c.getString(monthID));
				CallPlannerMioLevel.add(c.getString(startTime));
				CallPlannerMioLevel.add(c.getString(endTime));
				CallPlannerMioLevel.add(c.getString(editBool));
				CallPlannerMioLevel.add(c.getString(activityID));
				CallPlannerMioLevel.add(c.getString(docID));
				CallPlannerMioLevel.add(c.getString(docDescription));
				CallPlannerMioLevel.add(c.getString(doctorStatus));
				CallPlannerMioLevel.add(c.getString(docStatusReason));
				CallPlannerMioLevel.add(c.getString(MioID));
				CallPlannerMioLevel.add(c.getString(createTime));
				CallPlannerMioLevel.add(c.getString(updateTime));
				CallPlannerMioLevel.add(c.getString(spoID));
				CallPlannerMioLevel.add(c.getString(DoctorName));
				arr.add(CallPlannerMioLevel);
			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getPlanByStartandDoctorId(String StartDateTime, String doctorId, String EmployeeId) {
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// strftime reduces the stored start to yyyy-MM-dd, so StartDateTime must be a bare date in
		// that form; a full datetime string never matches.
		String where = "strftime('%Y-%m-%d', CPI_PlanDateTimeFrom)=? and fk_CPI_DOC_DoctorID=? and EmployeeID=?";
		String[] args = { StartDateTime, doctorId, EmployeeId };
		Cursor c = db.query(db_table2, null, where, args, null, null, null);
		int idC = c.getColumnIndex("id");
		int pkID = c.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
		int monthID = c.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
		int startTime = c.getColumnIndex("CPI_PlanDateTimeFrom");
		int endTime = c.getColumnIndex("CPI_PlanDateTimeTo");
		int editBool = c.getColumnIndex("CPI_IsEditable");
		int activityID = c.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
		int docID = c.getColumnIndex("fk_CPI_DOC_DoctorID");
		int docDescription = c.getColumnIndex("CPI_Description");
		int doctorStatus = c.getColumnIndex("CPI_PlanStatus");
		int docStatusReason = c.getColumnIndex("CPI_PlanStatusReason");
		int MioID = c.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
		int createTime = c.getColumnIndex("CPI_CreateDateTime");
		int updateTime = c.getColumnIndex("CPI_UpdateDateTime");

		if (c.moveToFirst()) {
			do {
				// Fourteen fields per row; unlike getPlanByStartandEndTime, neither SpoId nor
				// DoctorName is included.
				ArrayList<String> CallPlannerMioLevel = new ArrayList<String>();
				CallPlannerMioLevel.add(c.getString(idC));
				CallPlannerMioLevel.add(c.getString(pkID));
				CallPlannerMioLevel.add(c.getString(monthID));
				CallPlannerMioLevel.add(c.getString(startTime));
				CallPlannerMioLevel.add(c.getString(endTime));
				CallPlannerMioLevel.add(c.getString(editBool));
				CallPlannerMioLevel.add(c.getString(activityID));
				CallPlannerMioLevel.add(c.getString(docID));
				CallPlannerMioLevel.add(c.getString(docDescription));
				CallPlannerMioLevel.add(c.getString(doctorStatus));
				CallPlannerMioLevel.add(c.getString(docStatusReason));
				CallPlannerMioLevel.add(c.getString(MioID));
				CallPlannerMioLevel.add(c.getString(createTime));
				CallPlannerMioLevel.add(c.getString(updateTime));

				arr.add(CallPlannerMioLevel);
			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getPlanByMasterId(String MasterId, String EmployeeId) {
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// MasterId groups several call-plan rows, and every row of the employee in that group is
		// returned, in no set order because no sort is given.
		String where = "MasterId=? and EmployeeID=?";
		String[] args = { MasterId, EmployeeId };
		Cursor c = db.query(db_table2, null, where, args, null, null, null);
		int idC = c.getColumnIndex("id");
		int pkID = c.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
		int monthID = c.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
		int startTime = c.getColumnIndex("CPI_PlanDateTimeFrom");
		int endTime = c.getColumnIndex("CPI_PlanDateTimeTo");
		int editBool = c.getColumnIndex("CPI_IsEditable");
		int activityID = c.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
		int docID = c.getColumnIndex("fk_CPI_DOC_DoctorID");
		int docDescription = c.getColumnIndex("CPI_Description");
		int doctorStatus = c.getColumnIndex("CPI_PlanStatus");
		int docStatusReason = c.getColumnIndex("CPI_PlanStatusReason");
		int MioID = c.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
		int createTime = c.getColumnIndex("CPI_CreateDateTime");
		int updateTime = c.getColumnIndex("CPI_UpdateDateTime");
		int spoIDC = c.getColumnIndex("SpoId");
		int fk_CPI_ZSM_EmployeeIDC = c.getColumnIndex("fk_CPI_ZSM_EmployeeID");

		if (c.moveToFirst()) {
			do {
				// Sixteen fields per row, ending with SpoId and fk_CPI_ZSM_EmployeeID, the same
				// layout getPlanByID returns.
				ArrayList<String> CallPlannerMioLevel = new ArrayList<String>();
				CallPlannerMioLevel.add(c.getString(idC));
				CallPlannerMioLevel.add(c.getString(pkID));
				CallPlannerMioLevel.add(c.getString(monthID));
				CallPlannerMioLevel.add(c.getString(startTime));
				CallPlannerMioLevel.add(c.getString(endTime));
				CallPlannerMioLevel.add(c.getString(editBool));
				CallPlannerMioLevel.add(c.getString(activityID));
				CallPlannerMioLevel.add(c.getString(docID));
				CallPlannerMioLevel.add(c.getString(docDescription));
				CallPlannerMioLevel.add(c.getString(doctorStatus));
				CallPlannerMioLevel.add(c.getString(docStatusReason));
				CallPlannerMioLevel.add(c.getString(MioID));
				CallPlannerMioLevel.add(c.getString(createTime));
				CallPlannerMioLevel.add(c.getString(updateTime));
				CallPlannerMioLevel.add(c.getString(spoIDC));
				CallPlannerMioLevel.add(c.getString(fk_CPI_ZSM_EmployeeIDC));
				arr.add(CallPlannerMioLevel);
			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getDocPlanPerMonthAndFreqByDoctorId(String StartDate, String EmployeeId, String doctorId) {
		// StartDate is split on "-" and its first two parts are taken as year and month, so it
		// must begin yyyy-MM; a value without a dash throws ArrayIndexOutOfBoundsException.
		String[] arrDate = StartDate.split("-");
		ArrayList<ArrayList<String>> localList = new ArrayList<ArrayList<String>>();
		String year = "";
		String month = "";
		String query;
				
		year = arrDate[0];
		month = arrDate[1];

		// The inner query is the per-doctor visit count of getDocPlanPerMonthAndFreq, wrapped so
		// that only the row of doctorId is kept. The outer filter runs after grouping, so that
		// doctor's count is the same as in the full list.
		query = "Select * from (SELECT Sum(CASE WHEN cpmdetails.fk_CPI_DOC_DoctorID IS NULL THEN 0 ELSE 1 END) as visitCount,doc.DoctorId as DoctorId, doc.DoctorName as DoctorName, "
				+ "doc.DoctorFrequency as DoctorFrequency from ( select * from Doctors doc where doc.Date = ?"
				+ " and doc.EmployeeID=?"
				+ ") doc left outer join (select * from CallPlannerMioLevel cpm inner join CallPlannerMonthLevel cpml on cpm.fk_CPI_CPM_CallPlannerMonthLevelID = cpml.pk_CPM_CallPlannerMonthLevelID "
				+ "where strftime('%Y', CPM_PlanMonth) = ?"
				+ " And strftime('%m',CPM_PlanMonth) = ?"
				+ " And cpm.EmployeeID=?"
				+ " And cpml.EmployeeID=?"
				+ " And cpm.fk_CPI_CPA_CallPlannerActivityID=5) cpmdetails on doc.DoctorId=cpmdetails.fk_CPI_DOC_DoctorID "
				+ " Group by doc.DoctorId order by LOWER(doc.DoctorName)) as data where data.DoctorId=?";

		// Arguments in order: the Doctors Date as MM-01-yyyy built from StartDate's month and
		// year, the employee, year and month for the two strftime tests, the employee for both
		// plan tables, then doctorId.
		Cursor cur = db.rawQuery(query, new String[] { month + "-01-" + year, EmployeeId, year, month, EmployeeId, EmployeeId, doctorId });
		// getCount runs the query; an empty result skips the column lookups and returns an empty
		// list.
		if (cur.getCount() > 0) {
			int visitCountColumn = cur.getColumnIndex("visitCount");
			int DoctorIdColumn = cur.getColumnIndex("DoctorId");
			int DoctorNameColumn = cur.getColumnIndex("DoctorName");			
			int DoctorFrequencyColumn = cur.getColumnIndex("DoctorFrequency");

			if (cur.moveToFirst()) {
				do {
					ArrayList<String> holder = new ArrayList<String>();
					// Each row is DoctorName, DoctorFrequency, visitCount, DoctorId, which differs
					// from the order of the select list.
					holder.add(cur.getString(DoctorNameColumn));
					holder.add(cur.getString(DoctorFrequencyColumn));
					holder.add(cur.getString(visitCountColumn));
					holder.add(cur.getString(DoctorIdColumn));
					localList.add(holder);
				} while (cur.moveToNext());
			}
		}
		cur.close();
		return localList;

	}
	
	// ===========================================================
	public ArrayList<ArrayList<String>> getDocPlanPerMonthAndFreq(String StartDate, String EmployeeId) {
		String[] arrDate = StartDate.split("-");
		ArrayList<ArrayList<String>> localList = new ArrayList<ArrayList<String>>();
		String year = "";
		String month = "";
		String query;
				
		year = arrDate[0];
		month = arrDate[1];

		// The left outer join keeps every doctor in the employee's snapshot for the month. A
		// doctor with no matching plan joins one all-NULL row, which the CASE counts as 0, while a
		// doctor with three matching plans gets visitCount 3. Only plans with activity id 5 whose
		// month row falls in the given year and month are counted, and both plan tables must
		// belong to the same employee.
		query = "SELECT Sum(CASE WHEN cpmdetails.fk_CPI_DOC_DoctorID IS NULL THEN 0 ELSE 1 END) as visitCount,doc.DoctorId as DoctorId, doc.DoctorName as DoctorName, "
				+ "doc.DoctorFrequency as DoctorFrequency from ( select * from Doctors doc where doc.Date = ?"
				+ " and doc.EmployeeID=?"
				+ ") doc left outer join (select * from CallPlannerMioLevel cpm inner join CallPlannerMonthLevel cpml on cpm.fk_CPI_CPM_CallPlannerMonthLevelID = cpml.pk_CPM_CallPlannerMonthLevelID "
				+ "where strftime('%Y', CPM_PlanMonth) = ?"
				+ " And strftime('%m',CPM_PlanMonth) = ?"
				+ " And cpm.EmployeeID=?"
				+ " And cpml.EmployeeID=?"
				+ " And cpm.fk_CPI_CPA_CallPlannerActivityID=5) cpmdetails on doc.DoctorId=cpmdetails.fk_CPI_DOC_DoctorID"
				+ " Group by doc.DoctorId order by LOWER(doc.DoctorName)";

		Cursor cur = db.rawQuery(query, new String[] { month + "-01-" + year, EmployeeId, year, month, EmployeeId, EmployeeId });
		if (cur.getCount() > 0) {
			int visitCountColumn = cur.getColumnIndex("visitCount");
			int DoctorIdColumn = cur.getColumnIndex("DoctorId");
			int DoctorNameColumn = cur.getColumnIndex("DoctorName");			
			int DoctorFrequencyColumn = cur.getColumnIndex("DoctorFrequency");

			if (cur.moveToFirst()) {
				do {
					ArrayList<String> holder = new ArrayList<String>();
					holder.add(cur.getString(DoctorNameColumn));
					holder.add(cur.getString(DoctorFrequencyColumn));
					holder.add(cur.getString(visitCountColumn));
					holder.add(cur.getString(DoctorIdColumn));
					localList.add(holder);
				} while (cur.moveToNext());
			}
		}
		cur.close();
		return localList;

	}

	// ===========================================================	
	public long deletePlanByDate(String startDate, String endDate, String EmployeeId) throws SQLException {

		// Only CPI_PlanDateTimeFrom is tested: a plan is deleted when its start lies strictly
		// between startDate and endDate as text, so a plan starting exactly at startDate is kept.
		// Returns the number of rows deleted.
		String where = "((CPI_PlanDateTimeFrom > ? and CPI_PlanDateTimeFrom < ?) or (CPI_PlanDateTimeFrom > ? and CPI_PlanDateTimeFrom < ?)) and EmployeeID=?";
		String[] args = { startDate, endDate, startDate, endDate, EmployeeId };

		return db.delete(db_table2, where, args);
	}
	// ===========================================================
	public long deletePlan(String id, String EmployeeId) throws SQLException {
		// Returns the number of rows removed, 0 when the id is not the employee's.
		return db.delete(db_table2, "id=? and EmployeeID=?", new String[] { id, EmployeeId });
	}

	// ===========================================================
	public long deletePlanByMasterId(String id, String EmployeeId) throws SQLException {
		// Removes every call-plan row of one MasterId group at once and returns how many were
		// removed.
		return db.delete(db_table2, "MasterId=? and EmployeeID=?", new String[] { id, EmployeeId });
	}

	// ===========================================================
	public long updatePlanByMasterId(String oldmasterId, String EmployeeId, String masterId) throws SQLException {
		// Moves every row of the employee from oldmasterId to masterId, leaving all other columns
		// as they were, and returns how many rows moved.
		String where = "MasterId = ? and EmployeeID=?";
		ContentValues cv = new ContentValues();
		cv.put("MasterId", masterId);
		String args[] = { String.valueOf(oldmasterId), EmployeeId };
		return db.update(db_table2, cv, where, args);

	}

	// ===========================================================
	public long insertCallPlannerMioLevel(String masterId, String pk_CPI_CallPlannerMIOLevelID, String fk_CPI_CPM_CallPlannerMonthLevelID, String CPI_PlanDateTimeFrom,
			String CPI_PlanDateTimeTo, String CPI_IsEditable, String fk_CPI_CPA_CallPlannerActivityID, String fk_CPI_DOC_DoctorID, String CPI_Description, String CPI_PlanStatus,
			String CPI_PlanStatusReason, String fk_CPI_EMP_AuthorityEmployeeID, String CPI_CreateDateTime, String CPI_UpdateDateTime, String EmployeeID, String SpoId, String DoctorName,
			String fk_CPI_ZSM_EmployeeID) {

		// Writes every db_table2 column except the local id. Returns that new id, the one
		// getPlanByID, deletePlan and updateCallPlannerMioLevel take, or -1 when the insert fails.
		ContentValues values = new ContentValues();
		values.put("MasterId", masterId);
		values.put("pk_CPI_CallPlannerMIOLevelID", pk_CPI_CallPlannerMIOLevelID);
		values.put("fk_CPI_CPM_CallPlannerMonthLevelID", fk_CPI_CPM_CallPlannerMonthLevelID);
		values.put("CPI_PlanDateTimeFrom", CPI_PlanDateTimeFrom);
		values.put("CPI_PlanDateTimeTo", CPI_PlanDateTimeTo);
		values.put("CPI_IsEditable", CPI_IsEditable);
		values.put("fk_CPI_CPA_CallPlannerActivityID", fk_CPI_CPA_CallPlannerActivityID);
		values.put("fk_CPI_DOC_DoctorID", fk_CPI_DOC_DoctorID);
		values.put("CPI_Description", CPI_Description);
		values.put("CPI_PlanStatus", CPI_PlanStatus);
		values.put("CPI_PlanStatusReason", CPI_PlanStatusReason);
		values.put("fk_CPI_EMP_AuthorityEmployeeID", fk_CPI_EMP_AuthorityEmployeeID);
		values.put("CPI_CreateDateTime", CPI_CreateDateTime);
		values.put("CPI_UpdateDateTime", CPI_UpdateDateTime);
		values.put("EmployeeID", EmployeeID);
		values.put("SpoId", SpoId);
		values.put("DoctorName", DoctorName);
		values.put("fk_CPI_ZSM_EmployeeID", fk_CPI_ZSM_EmployeeID);

		return db.insert(db_table2, null, values);
	}

	// ===========================================================
	public long updateCallPlannerMioLevel(long id, String masterId, String pk_CPI_CallPlannerMIOLevelID, String fk_CPI_CPM_CallPlannerMonthLevelID, String CPI_PlanDateTimeFrom,
			String CPI_PlanDateTimeTo, String CPI_IsEditable, String fk_CPI_CPA_CallPlannerActivityID, String fk_CPI_DOC_DoctorID, String CPI_Description, String CPI_PlanStatus,
			String CPI_PlanStatusReason, String fk_CPI_EMP_AuthorityEmployeeID, String CPI_CreateDateTime, String CPI_UpdateDateTime, String EmployeeID, String fk_CPI_ZSM_EmployeeID) {

		// SpoId, DoctorName and EmployeeID are not in the values, so they keep what the insert
		// stored; EmployeeID only guards the where clause. Returns the number of rows changed.
		ContentValues values = new ContentValues();
		values.put("MasterId", masterId);
		values.put("pk_CPI_CallPlannerMIOLevelID", pk_CPI_CallPlannerMIOLevelID);
		values.put("fk_CPI_CPM_CallPlannerMonthLevelID", fk_CPI_CPM_CallPlannerMonthLevelID);
		values.put("CPI_PlanDateTimeFrom", CPI_PlanDateTimeFrom);
		values.put("CPI_PlanDateTimeTo", CPI_PlanDateTimeTo);
		values.put("CPI_IsEditable", CPI_IsEditable);
		values.put("fk_CPI_CPA_CallPlannerActivityID", fk_CPI_CPA_CallPlannerActivityID);
		values.put("fk_CPI_DOC_DoctorID", fk_CPI_DOC_DoctorID);
		values.put("CPI_Description", CPI_Description);
		values.put("CPI_PlanStatus", CPI_PlanStatus);
		values.put("CPI_PlanStatusReason", CPI_PlanStatusReason);
		values.put("fk_CPI_EMP_AuthorityEmployeeID", fk_CPI_EMP_AuthorityEmployeeID);
		values.put("CPI_CreateDateTime", CPI_CreateDateTime);
		values.put("CPI_UpdateDateTime", CPI_UpdateDateTime);
		values.put("fk_CPI_ZSM_EmployeeID", fk_CPI_ZSM_EmployeeID);

		String where = "id = ? and EmployeeID=?";
		String[] args = { String.valueOf(id), EmployeeID };

		return db.update(db_table2, values, where, args);
	}

	// ===========================================================
	public long InsertDoctorClasses(int p_classid, String p_class, String textDate, String EmployeeId) {

		// No unique key covers Classid, Date and EmployeeID, so inserting the same class twice for
		// a date stores two rows; deleteDoctorClasses clears a date before it is reloaded.
		ContentValues values = new ContentValues();
		values.put("Classid", p_classid);
		values.put("Class", p_class);
		values.put("Date", textDate);
		values.put("EmployeeID", EmployeeId);

		return db.insert(db_table3, null, values);
	}

	// ===========================================================
	public String deleteDoctorClasses(String textDate, String EmployeeId) throws SQLException {
		// Returns null whatever happens; the deleted-row count from db.delete is dropped.
		db.delete(db_table3, "Date=? and EmployeeID=?", new String[] { textDate, EmployeeId });
		return null;
	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getDoctorClasses(String textDate, String EmployeeId) {
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// The parameter textDate is matched against the Date column.
		String where = "Date=? and EmployeeID=?";
		String[] args = { textDate, EmployeeId };

		Cursor c = db.query(db_table3, null, where, args, null, null, null);

		int id = c.getColumnIndex("id");
		int classid = c.getColumnIndex("Classid");
		int classcls = c.getColumnIndex("Class");
		// Each row is the local id, Classid and Class as strings; no match gives an empty list.
		if (c.moveToFirst()) {
			do {

				ArrayList<String> holder = new ArrayList<String>();
				holder.add(c.getString(id));
				holder.add(c.getString(classid));
				holder.add(c.getString(classcls));
				arr.add(holder);

			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public long InsertDoctorBricks(int p_brickid, String p_brick, String textDate, String EmployeeId) {

		// Like classes, bricks have no unique key, so the same brick inserted twice for a date is
		// stored twice.
		ContentValues values = new ContentValues();
		values.put("Brickid", p_brickid);
		values.put("Brick", p_brick);
		values.put("Date", textDate);
		values.put("EmployeeID", EmployeeId);

		return db.insert(db_table4, null, values);
	}

	// ===========================================================
	public String deleteDoctorBricks(String textDate, String EmployeeId) throws SQLException {
		// Returns null whatever happens; the deleted-row count is dropped.
		db.delete(db_table4, "Date=? and EmployeeID=?", new String[] { textDate, EmployeeId });
		return null;
	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getDoctorBricks(String textDate, String EmployeeId) {
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		String where = "Date=? and EmployeeID=?";
		String[] args = { textDate, EmployeeId };

		Cursor c = db.query(db_table4, null, where, args, null, null, null);

		int id = c.getColumnIndex("id");
		int brickid = c.getColumnIndex("Brickid");
		int brickcls = c.getColumnIndex("Brick");
		// Each row is the local id, Brickid and Brick as strings.
		if (c.moveToFirst()) {
			do {

				ArrayList<String> holder = new ArrayList<String>();
				holder.add(c.getString(id));
				holder.add(c.getString(brickid));
				holder.add(c.getString(brickcls));
				arr.add(holder);

			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public long InsertDoctors(int p_DoctorId, int p_DoctorCode, String p_DoctorName, int p_DoctorClass, int p_DoctorBrick, int p_DoctorFrequency, String p_DoctorSpeciality,
			String DoctorLatitude, String DoctorLongitude, String DoctorAddress, String DoctorMobile, String p_date, String EmployeeId, String IMSBrick) {

		// One doctor in one employee's snapshot for p_date. The int ids and frequency go in as
		// integers, the rest as text; returns the new local id or -1.
		ContentValues values = new ContentValues();
		values.put("DoctorId", p_DoctorId);
		values.put("DoctorCode", p_DoctorCode);
		values.put("DoctorName", p_DoctorName);
		values.put("DoctorClass", p_DoctorClass);
		values.put("DoctorBrick", p_DoctorBrick);
		values.put("DoctorFrequency", p_DoctorFrequency);
		values.put("Date", p_date);
		values.put("EmployeeID", EmployeeId);
		values.put("DoctorSpeciality", p_DoctorSpeciality);
		values.put("DoctorLatitude", DoctorLatitude);
		values.put("DoctorLongitude", DoctorLongitude);
		values.put("DoctorAddress", DoctorAddress);
		values.put("DoctorMobile", DoctorMobile);
		values.put("IMSBrick", IMSBrick);

		return db.insert(db_table5, null, values);
	}

	// ===========================================================
	private ArrayList<ArrayList<String>> getExistingDoctors(String doctorId) {
		// Unlike getDoctors, filters on DoctorId alone, across every date and employee, and
		// returns the same ten fields.
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		String where = "DoctorId=?";

		Cursor c = db.query(db_table5, null, where, new String[] { doctorId }, null, null, null);

		int id = c.getColumnIndex("id");
		int DoctorId = c.getColumnIndex("DoctorId");
		int DoctorName = c.getColumnIndex("DoctorName");
		int DoctorCode = c.getColumnIndex("DoctorCode");
		int DoctorSpeciality = c.getColumnIndex("DoctorSpeciality");
		int DoctorLatitude = c.getColumnIndex("DoctorLatitude");
		int DoctorLongitude = c.getColumnIndex("DoctorLongitude");
		int DoctorAddress = c.getColumnIndex("DoctorAddress");
		int DoctorMobileNumber = c.getColumnIndex("DoctorMobile");
		int IMSBrick = c.getColumnIndex("IMSBrick");
		if (c.moveToFirst()) {
			do {
				ArrayList<String> holder = new ArrayList<String>();
				holder.add(c.getString(id));
				holder.add(c.getString(DoctorId));
				holder.add(c.getString(DoctorName));
				holder.add(c.getString(DoctorCode));
				holder.add(c.getString(DoctorSpeciality));
				holder.add(c.getString(DoctorLatitude));
				holder.add(c.getString(DoctorLongitude));
				holder.add(c.getString(DoctorAddress));
				holder.add(c.getString(DoctorMobileNumber));
				holder.add(c.getString(IMSBrick));
				arr.add(holder);

			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	// Returns true when no doctor with this id is stored for this date yet.
	public boolean getExistingDoctors(String doctorId, String p_date) {

		// The search covers every employee, so a doctor stored under any SPO for this date counts
		// as existing.
		Cursor c = db.rawQuery("SELECT DoctorId FROM " + db_table5 + " WHERE DoctorId =? AND Date =?", new String[] { doctorId, p_date });
		// Only the number of rows is used; any match for this id and date gives false.
		int count = c.getCount();
		c.close();
		if (count > 0)
			return false;
		else
			return true;

	}

	// ===========================================================

	public void insertDoctorsBulk(JSONArray doctors, String p_date, String EmployeeId, String tag) {

		// The whole array is one transaction. endTransaction in finally commits only when
		// setTransactionSuccessful was reached, so a missing key or a non-numeric id in any item
		// rolls back every item, and the exception is only printed and logged.
		try {
			db.beginTransaction();
			for (int i = 0; i < doctors.length(); i++) {
				JSONObject item = doctors.getJSONObject(i);

				// For tags other than rl4 and rl5 every item is inserted and stored under the
				// EmployeeId argument. For rl4 and rl5 items go through the duplicate check below
				// and are stored under each item's SPOID.
				if (!tag.equals("rl4") && !tag.equals("rl5")) {

					ContentValues values = new ContentValues();

					// Integer.valueOf throws NumberFormatException on text that is not a whole
					// number, which reaches the catch and discards the batch.
					values.put("DoctorId", Integer.valueOf(item.getString("DoctorId")));
					values.put("DoctorCode", item.getString("DoctorCode"));
					values.put("DoctorName", item.getString("DoctorName"));
					values.put("DoctorClass", Integer.valueOf(item.getString("DoctorClass")));
					values.put("DoctorBrick", Integer.valueOf(item.getString("DoctorBrick")));
					values.put("DoctorFrequency", Integer.valueOf(item.getString("DoctorFrequency")));
					values.put("Date", p_date);

					if (tag.equals("rl4") || tag.equals("rl5")) {

						values.put("EmployeeID", item.getString("SPOID"));

					} else {

						values.put("EmployeeID", EmployeeId);
					}

					values.put("DoctorSpeciality", item.getString("DoctorSpeciality"));
					values.put("DoctorLatitude", item.getString("Latitude"));
					values.put("DoctorLongitude", item.getString("Longitude"));
					values.put("DoctorAddress", item.getString("DoctorAddress"));
					values.put("DoctorMobile", item.getString("DoctorMobileNumber"));
					values.put("IMSBrick", item.getString("IMSBrick"));
					db.insert(db_table5, null, values);

				} else if (getExistingDoctors(item.getString("DoctorId"), p_date) == true) {
					// rl4/rl5: only doctors not stored yet for this date are inserted
					ContentValues values = new ContentValues();

					// The check runs on the same connection inside the open transaction, so it
					// also sees rows inserted earlier in this loop; a DoctorId repeated within the
					// array for the date is stored once.
					values.put("DoctorId", Integer.valueOf(item.getString("DoctorId")));
					values.put("DoctorCode", item.getString("DoctorCode"));
					values.put("DoctorName", item.getString("DoctorName"));
					values.put("DoctorClass", Integer.valueOf(item.getString("DoctorClass")));
					values.put("DoctorBrick", Integer.valueOf(item.getString("DoctorBrick")));
					values.put("DoctorFrequency", Integer.valueOf(item.getString("DoctorFrequency")));
					values.put("Date", p_date);

					if (tag.equals("rl4") || tag.equals("rl5")) {

						// Taking SPOID from each item lets one call fill doctor lists for several
						// employees.
						values.put("EmployeeID", item.getString("SPOID"));

					} else {

						values.put("EmployeeID", EmployeeId);
					}

					values.put("DoctorSpeciality", item.getString("DoctorSpeciality"));
					values.put("DoctorLatitude", item.getString("Latitude"));
					values.put("DoctorLongitude", item.getString("Longitude"));
					values.put("DoctorAddress", item.getString("DoctorAddress"));
					values.put("DoctorMobile", item.getString("DoctorMobileNumber"));
					values.put("IMSBrick", item.getString("IMSBrick"));
					db.insert(db_table5, null, values);
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("EXER", ex + "");
		} finally {
			db.endTransaction();

		}

	}

	// ===========================================================
	public String deleteDoctors(String textDate, String EmployeeId) throws SQLException {
		// Clears one employee's doctor snapshot for a date so it can be reloaded; returns null and
		// drops the row count.
		db.delete(db_table5, "Date=? and EmployeeID=?", new String[] { textDate, EmployeeId });
		return null;
	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getDoctors(String textDate, String EmployeeId) {

		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// Fields per row: local id, DoctorId, DoctorName, DoctorCode, DoctorSpeciality, latitude,
		// longitude, address, mobile, IMSBrick. DoctorClass, DoctorBrick and DoctorFrequency are
		// not returned.
		String where = "Date=? and EmployeeID=?";
		String[] args = { textDate, EmployeeId };

		Cursor c = db.query(db_table5, null, where, args, null, null, null);

		int id = c.getColumnIndex("id");
		int DoctorId = c.getColumnIndex("DoctorId");
		int DoctorName = c.getColumnIndex("DoctorName");
		int DoctorCode = c.getColumnIndex("DoctorCode");
		int DoctorSpeciality = c.getColumnIndex("DoctorSpeciality");
		int DoctorLatitude = c.getColumnIndex("DoctorLatitude");
		int DoctorLongitude = c.getColumnIndex("DoctorLongitude");
		int DoctorAddress = c.getColumnIndex("DoctorAddress");
		int DoctorMobile = c.getColumnIndex("DoctorMobile");
		int IMSBrick = c.getColumnIndex("IMSBrick");

		if (c.moveToFirst()) {
			do {
				ArrayList<String> holder = new ArrayList<String>();
				holder.add(c.getString(id));
				holder.add(c.getString(DoctorId));
				holder.add(c.getString(DoctorName));
				holder.add(c.getString(DoctorCode));
				holder.add(c.getString(DoctorSpeciality));
				holder.add(c.getString(DoctorLatitude));
				holder.add(c.getString(DoctorLongitude));
				holder.add(c.getString(DoctorAddress));
				holder.add(c.getString(DoctorMobile));
				holder.add(c.getString(IMSBrick));
				arr.add(holder);

			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getDoctorByDateAndID(String textDate, String doctorId, String EmployeeId) {

		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// Same ten fields as getDoctors, narrowed to one DoctorId; an empty list means the doctor
		// is not in that employee's snapshot for the date.
		String where = "Date=? and DoctorId=? and EmployeeID=?";
		String[] args = { textDate, doctorId, EmployeeId };

		Cursor c = db.query(db_table5, null, where, args, null, null, null);

		int id = c.getColumnIndex("id");
		int DoctorId = c.getColumnIndex("DoctorId");
		int DoctorName = c.getColumnIndex("DoctorName");
		int DoctorCode = c.getColumnIndex("DoctorCode");
		int DoctorSpeciality = c.getColumnIndex("DoctorSpeciality");
		int DoctorLatitude = c.getColumnIndex("DoctorLatitude");
		int DoctorLongitude = c.getColumnIndex("DoctorLongitude");
		int DoctorAddress = c.getColumnIndex("DoctorAddress");
		int DoctorMobile = c.getColumnIndex("DoctorMobile");
		int IMSBrick = c.getColumnIndex("IMSBrick");
		if (c.moveToFirst()) {
			do {
				ArrayList<String> holder = new ArrayList<String>();
				holder.add(c.getString(id));
				holder.add(c.getString(DoctorId));
				holder.add(c.getString(DoctorName));
				holder.add(c.getString(DoctorCode));
				holder.add(c.getString(DoctorSpeciality));
				holder.add(c.getString(DoctorLatitude));
				holder.add(c.getString(DoctorLongitude));
				holder.add(c.getString(DoctorAddress));
				holder.add(c.getString(DoctorMobile));
				holder.add(c.getString(IMSBrick));
				arr.add(holder);

			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getDoctorByID(String doctorId) {

		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();

		// Searches every date and employee, so a doctor stored in several snapshots appears once
		// per stored row; the eleventh field carries that row's EmployeeID.
		String query = "Select * From " + db_table5 + " where DoctorId=?";
		Cursor c = db.rawQuery(query, new String[] { doctorId });

		int id = c.getColumnIndex("id");
		int DoctorId = c.getColumnIndex("DoctorId");
		int DoctorName = c.getColumnIndex("DoctorName");
		int DoctorCode = c.getColumnIndex("DoctorCode");
		int DoctorSpeciality = c.getColumnIndex("DoctorSpeciality");
		int DoctorLatitude = c.getColumnIndex("DoctorLatitude");
		int DoctorLongitude = c.getColumnIndex("DoctorLongitude");
		int DoctorAddress = c.getColumnIndex("DoctorAddress");
		int DoctorMobile = c.getColumnIndex("DoctorMobile");
		int IMSBrick = c.getColumnIndex("IMSBrick");
		int EmployeeID = c.getColumnIndex("EmployeeID");

		if (c.moveToFirst()) {
			do {
				ArrayList<String> holder = new ArrayList<String>();
				holder.add(c.getString(id));
				holder.add(c.getString(DoctorId));
				holder.add(c.getString(DoctorName));
				holder.add(c.getString(DoctorCode));
				holder.add(c.getString(DoctorSpeciality));
				holder.add(c.getString(DoctorLatitude));
				holder.add(c.getString(DoctorLongitude));
				holder.add(c.getString(DoctorAddress));
				holder.add(c.getString(DoctorMobile));
				holder.add(c.getString(IMSBrick));
				holder.add(c.getString(EmployeeID));
				arr.add(holder);
			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getDoctorsByClassId(String textDate, String textClassId, String EmployeeId) {
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// DoctorClass is an INTEGER column, so the text class id is converted to a number before
		// comparing. Rows have five fields: local id, DoctorId, DoctorName, DoctorCode, IMSBrick.
		String where = "Date=? and DoctorClass=? and EmployeeID=?";
		String[] args = { textDate, textClassId, EmployeeId };

		Cursor c = db.query(db_table5, null, where, args, null, null, null);

		int id = c.getColumnIndex("id");
		int DoctorId = c.getColumnIndex("DoctorId");
		int DoctorName = c.getColumnIndex("DoctorName");
		int DoctorCode = c.getColumnIndex("DoctorCode");
		int IMSBrick = c.getColumnIndex("IMSBrick");
		if (c.moveToFirst()) {
			do {

				ArrayList<String> holder = new ArrayList<String>();
				holder.add(c.getString(id));
				holder.add(c.getString(DoctorId));
				holder.add(c.getString(DoctorName));
				holder.add(c.getString(DoctorCode));
				holder.add(c.getString(IMSBrick));
				arr.add(holder);

			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getDoctorsByBrickId(String textDate, String textBrickId, String EmployeeId) {
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// Same five-field rows as getDoctorsByClassId, filtered on the INTEGER DoctorBrick column
		// instead of the class.
		String where = "Date=? and DoctorBrick=? and EmployeeID=?";
		String[] args = { textDate, textBrickId, EmployeeId };
		Cursor c = db.query(db_table5, null, where, args, null, null, null);

		int id = c.getColumnIndex("id");
		int DoctorId = c.getColumnIndex("DoctorId");
		int DoctorName = c.getColumnIndex("DoctorName");
		int DoctorCode = c.getColumnIndex("DoctorCode");
		int IMSBrick = c.getColumnIndex("IMSBrick");
		if (c.moveToFirst()) {
			do {
				ArrayList<String> holder = new ArrayList<String>();
				holder.add(c.getString(id));
				holder.add(c.getString(DoctorId));
				holder.add(c.getString(DoctorName));
				holder.add(c.getString(DoctorCode));
				holder.add(c.getString(IMSBrick));
				arr.add(holder);

			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}

	// ===========================================================
	public void dumpCallPlanningActivities() {
		// This drops every activity and recreates the table. The statement must stay in step with
		// onCreate. One transaction, so MainScreen reading the activities meanwhile never finds
		// the table missing.
		db.beginTransaction();
		try {
			// Dropping also removes the table's AUTOINCREMENT sequence entry, so the recreated
			// table starts its ids again from 1.
			db.execSQL("DROP TABLE IF EXISTS " + db_table6);
			db.execSQL("CREATE TABLE "
					+ db_table6
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, CPAId TEXT,CPAName TEXT,CPADescription TEXT,CPABackgroundColor TEXT,CPAForeColor TEXT,CPANoOfProducts TEXT,CPANoOfReminders TEXT,"
					+ "CPANoOfSamples TEXT,CPANoOfGifts TEXT );");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ===========================================================
	public void insertCallPlanningActivities(String CPAId, String CPAName, String CPADescription, String CPABackgroundColor, String CPAForeColor, String CPANoOfProducts,
			String CPANoOfReminders, String CPANoOfSamples, String CPANoOfGifts) {
		// All nine values are stored as text. The new row id is not returned.
		ContentValues values = new ContentValues();
		values.put("CPAId", CPAId);
		values.put("CPAName", CPAName);
		values.put("CPADescription", CPADescription);
		values.put("CPABackgroundColor", CPABackgroundColor);
		values.put("CPAForeColor", CPAForeColor);
		values.put("CPANoOfProducts", CPANoOfProducts);
		values.put("CPANoOfReminders", CPANoOfReminders);
		values.put("CPANoOfSamples", CPANoOfSamples);
		values.put("CPANoOfGifts", CPANoOfGifts);
		db.insert(db_table6, null, values);

	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getAllCallPlannerActivity() {
		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// Fields are read by position 1 to 9, skipping the local id at 0, so this depends on the
		// column order in onCreate and dumpCallPlanningActivities; rows come in no set order.
		Cursor c = db.query(db_table6, null, null, null, null, null, null);

		if (c.moveToFirst()) {
			do {
				ArrayList<String> holder = new ArrayList<String>();

				holder.add(c.getString(1));
				holder.add(c.getString(2));
				holder.add(c.getString(3));
				holder.add(c.getString(4));
				holder.add(c.getString(5));
				holder.add(c.getString(6));
				holder.add(c.getString(7));
				holder.add(c.getString(8));
				holder.add(c.getString(9));
				arr.add(holder);
			} while (c.moveToNext());
		}
		c.close();
		return arr;
	}

	// ===========================================================

	public long InsertProducts(Products p_objParam, String textDate, String EmployeeId) {

		// Copies id and name from the Products object and stamps the date and employee; returns
		// the new local id or -1.
		ContentValues values = new ContentValues();
		values.put("ProductId", p_objParam.getProductId());
		values.put("ProductName", p_objParam.getProductName());
		values.put("Date", textDate);
		values.put("EmployeeID", EmployeeId);

		return db.insert(db_table11, null, values);
	}

	// ===========================================================
	public void InsertProductsBulk(JSONArray Products, String textDate, String EmployeeId) {

		try {
			db.beginTransaction();
			for (int i = 0; i < Products.length(); i++) {

				JSONObject products = Products.getJSONObject(i);
				String strPeoduct = products.getString("Data");
				// Data is split on "-": the first part becomes ProductId and the second
				// ProductName. A name that itself contains a dash keeps only the text before that
				// dash, and a value with no dash throws, which rolls back the batch.
				String[] resultPeoduct = strPeoduct.split("-");

				ContentValues values = new ContentValues();
				values.put("ProductId", resultPeoduct[0]);
				values.put("ProductName", resultPeoduct[1]);
				values.put("Date", textDate);
				values.put("EmployeeID", EmployeeId);

				db.insert(db_table11, null, values);
			}
			db.setTransactionSuccessful();

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {

			db.endTransaction();
		}
	}

	// ===========================================================
	public String deleteProducts(String textDate, String EmployeeId) throws SQLException {
		db.delete(db_table11, "Date=? and EmployeeID=?", new String[] { textDate, EmployeeId });
		return null;
	}

	// ===========================================================
	public ArrayList<Products> getProducts(String textDate, String EmployeeId) {

		ArrayList<Products> productList = new ArrayList<Products>();
		String where = "Date=? and EmployeeID=?";
		String[] args = { textDate, EmployeeId };

		// Each row becomes a Products object carrying all five columns, including the local id,
		// date and employee.
		Cursor c = db.query(db_table11, null, where, args, null, null, null);

		int id = c.getColumnIndex("id");
		int ProductId = c.getColumnIndex("ProductId");
		int ProductName = c.getColumnIndex("ProductName");
		int Date = c.getColumnIndex("Date");
		int EmployeeID = c.getColumnIndex("EmployeeID");

		if (c.moveToFirst()) {
			do {
				Products productDetails = new Products();
				productDetails.setId(c.getString(id));
				productDetails.setProductId(c.getString(ProductId));
				productDetails.setProductName(c.getString(ProductName));
				productDetails.setDate(c.getString(Date));
				productDetails.setEmployeeID(c.getString(EmployeeID));
				productList.add(productDetails);

			} while (c.moveToNext());
		}
		c.close();
		return productList;

	}

	// ===========================================================
	public void dumpSpoDetails() {
		// Recreating the table empties it and resets its ids. The column list must match
		// onCreate's, because the getters read the columns by position.
		db.execSQL("DROP TABLE IF EXISTS " + db_table7);
		db.execSQL("CREATE TABLE "
				+ db_table7
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, EmployeeId TEXT ,Gender TEXT ,Designation TEXT ,PhoneNumber TEXT ,Email TEXT ,LoginId TEXT ,City TEXT ,Name TEXT ,Zone TEXT ,Territory TEXT ,ManagerId TEXT ,EmpId TEXT );");
	}

	// ===========================================================
	public void insertSpoDetailsBulk(JSONArray SpoDetailsArray, String p_EmpId) {

		// The JSON keys "Phone Number" and "Login Id" contain spaces while the columns do not.
		// Every row gets p_EmpId as EmpId, the value getSpoDetails filters on, and any missing key
		// rolls back the batch.
		try {
			db.beginTransaction();
			for (int i = 0; i < SpoDetailsArray.length(); i++) {
				JSONObject spoDetail = SpoDetailsArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("EmployeeId", spoDetail.getString("EmployeeId"));
				values.put("Gender", spoDetail.getString("Gender"));
				values.put("Designation", spoDetail.getString("Designation"));
				values.put("PhoneNumber", spoDetail.getString("Phone Number"));
				values.put("Email", spoDetail.getString("Email"));
				values.put("LoginId", spoDetail.getString("Login Id"));
				values.put("City", spoDetail.getString("City"));
				values.put("Name", spoDetail.getString("Name"));
				values.put("Zone", spoDetail.getString("Zone"));
				values.put("Territory", spoDetail.getString("Territory"));
				values.put("ManagerId", spoDetail.getString("ManagerId"));
				values.put("EmpId", p_EmpId);

				db.insert(db_table7, null, values);
			}
			db.setTransactionSuccessful();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			db.endTransaction();
		}
	}

	// ===========================================================
	public ArrayList<SpoDetailData> getSpoDetails(String p_EmpId) {

		ArrayList<SpoDetailData> spoDetailList = new ArrayList<SpoDetailData>();

		// Positions 1 to 10 follow the column order EmployeeId through Territory; ManagerId and
		// EmpId are not copied onto the object.
		Cursor c = db.query(db_table7, null, "EmpId=?", new String[] { p_EmpId }, null, null, null);
		if (c.moveToFirst()) {
			do {
				SpoDetailData spoDetail = new SpoDetailData();
				String id = c.getString(0);
				String EmployeeId = c.getString(1);
				String Gender = c.getString(2);
				String Designation = c.getString(3);
				String PhoneNumber = c.getString(4);
				String Email = c.getString(5);
				String LoginId = c.getString(6);
				String City = c.getString(7);
				String Name = c.getString(8);
				String Zone = c.getString(9);
				String Territory = c.getString(10);
				spoDetail.setEmployeeId(EmployeeId);
				spoDetail.setGender(Gender);
				spoDetail.setDesignation(Designation);
				spoDetail.setPhoneNumber(PhoneNumber);
				spoDetail.setEmail(Email);
				spoDetail.setLoginId(LoginId);
				spoDetail.setCity(City);
				spoDetail.setName(Name);
				spoDetail.setZone(Zone);
				spoDetail.setTerritory(Territory);
				spoDetailList.add(spoDetail);
			} while (c.moveToNext());
		}
		c.close();
		return spoDetailList;

	}

	// ===========================================================
	public ArrayList<SpoDetailData> getSpoDetailsById(String p_ManagerId) {

		ArrayList<SpoDetailData> spoDetailList = new ArrayList<SpoDetailData>();
		String where = "ManagerId=?";
		// Filters on ManagerId rather than EmpId, so it returns every stored row whose ManagerId
		// equals the argument, whatever EmpId loaded it.
		Cursor c = db.query(db_table7, null, where, new String[] { p_ManagerId }, null, null, null);
		if (c.moveToFirst()) {
			do {
				SpoDetailData spoDetail = new SpoDetailData();
				String id = c.getString(0);
				String EmployeeId = c.getString(1);
				String Gender = c.getString(2);
				String Designation = c.getString(3);
				String PhoneNumber = c.getString(4);
				String Email = c.getString(5);
				String LoginId = c.getString(6);
				String City = c.getString(7);
				String Name = c.getString(8);
				String Zone = c.getString(9);
				String Territory = c.getString(10);
				spoDetail.setEmployeeId(EmployeeId);
				spoDetail.setGender(Gender);
				spoDetail.setDesignation(Designation);
				spoDetail.setPhoneNumber(PhoneNumber);
				spoDetail.setEmail(Email);
				spoDetail.setLoginId(LoginId);
				spoDetail.setCity(City);
				spoDetail.setName(Name);
				spoDetail.setZone(Zone);
				spoDetail.setTerritory(Territory);
				spoDetailList.add(spoDetail);
			} while (c.moveToNext());
		}
		c.close();
		return spoDetailList;

	}

	// ===========================================================
	public void dumpDSMDetails() {
		// This table has no ManagerId column, so Territory sits at position 10 and EmpId at 11, as
		// getDSMDetails reads it; the column list must match onCreate's.
		db.execSQL("DROP TABLE IF EXISTS " + db_table8);
		db.execSQL("CREATE TABLE "
				+ db_table8
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, EmployeeId TEXT ,Gender TEXT ,Designation TEXT ,PhoneNumber TEXT ,Email TEXT ,LoginId TEXT ,City TEXT ,Name TEXT ,Zone TEXT ,Territory TEXT ,EmpId TEXT );");
	}

	// ===========================================================
	public void insertDSMDetailsBulk(JSONArray DsmDetails, String p_EmpId) {

		// Same keys and single transaction as insertSpoDetailsBulk, without ManagerId; each row
		// gets p_EmpId as EmpId.
		try {
			db.beginTransaction();
			for (int i = 0; i < DsmDetails.length(); i++) {
				JSONObject dsmDetail = DsmDetails.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("EmployeeId", dsmDetail.getString("EmployeeId"));
				values.put("Gender", dsmDetail.getString("Gender"));
				values.put("Designation", dsmDetail.getString("Designation"));
				values.put("PhoneNumber", dsmDetail.getString("Phone Number"));
				values.put("Email", dsmDetail.getString("Email"));
				values.put("LoginId", dsmDetail.getString("Login Id"));
				values.put("City", dsmDetail.getString("City"));
				values.put("Name", dsmDetail.getString("Name"));
				values.put("Zone", dsmDetail.getString("Zone"));
				values.put("Territory", dsmDetail.getString("Territory"));
				values.put("EmpId", p_EmpId);

				db.insert(db_table8, null, values);
			}
			db.setTransactionSuccessful();

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {

			db.endTransaction();
		}
	}

	// ===========================================================
	public ArrayList<DsmDetailData> getDSMDetails() {

		ArrayList<DsmDetailData> dsmDetailList = new ArrayList<DsmDetailData>();

		// No filter: returns staff rows stored under every EmpId, in no set order.
		Cursor c = db.query(db_table8, null, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				DsmDetailData dsmDetailData = new DsmDetailData();
				String id = c.getString(0);
				String EmployeeId = c.getString(1);
				String Gender = c.getString(2);
				String Designation = c.getString(3);
				String PhoneNumber = c.getString(4);
				String Email = c.getString(5);
				String LoginId = c.getString(6);
				String City = c.getString(7);
				String Name = c.getString(8);
				String Zone = c.getString(9);
				String Territory = c.getString(10);
				dsmDetailData.setEmployeeId(EmployeeId);
				dsmDetailData.setGender(Gender);
				dsmDetailData.setDesignation(Designation);
				dsmDetailData.setPhoneNumber(PhoneNumber);
				dsmDetailData.setEmail(Email);
				dsmDetailData.setLoginId(LoginId);
				dsmDetailData.setCity(City);
				dsmDetailData.setName(Name);
				dsmDetailData.setZone(Zone);
				dsmDetailData.setTerritory(Territory);
				dsmDetailList.add(dsmDetailData);
			} while (c.moveToNext());
		}
		c.close();
		return dsmDetailList;

	}

	// ===========================================================
	public ArrayList<DsmDetailData> getDSMDetails(String p_EmpId) {

		ArrayList<DsmDetailData> dsmDetailList = new ArrayList<DsmDetailData>();

		// Filtered on the EmpId stamped at load time; fields are read by position as in the
		// unfiltered overload.
		Cursor c = db.query(db_table8, null, "EmpId=?", new String[] { p_EmpId }, null, null, null);
		if (c.moveToFirst()) {
			do {
				DsmDetailData dsmDetailData = new DsmDetailData();
				String id = c.getString(0);
				String EmployeeId = c.getString(1);
				String Gender = c.getString(2);
				String Designation = c.getString(3);
				String PhoneNumber = c.getString(4);
				String Email = c.getString(5);
				String LoginId = c.getString(6);
				String City = c.getString(7);
				String Name = c.getString(8);
				String Zone = c.getString(9);
				String Territory = c.getString(10);
				dsmDetailData.setEmployeeId(EmployeeId);
				dsmDetailData.setGender(Gender);
				dsmDetailData.setDesignation(Designation);
				dsmDetailData.setPhoneNumber(PhoneNumber);
				dsmDetailData.setEmail(Email);
				dsmDetailData.setLoginId(LoginId);
				dsmDetailData.setCity(City);
				dsmDetailData.setName(Name);
				dsmDetailData.setZone(Zone);
				dsmDetailData.setTerritory(Territory);
				dsmDetailList.add(dsmDetailData);
			} while (c.moveToNext());
		}
		c.close();
		return dsmDetailList;

	}

	// ===========================================================
	public void dumpDoctorsOfEmployee() {
		// Recreating empties the table and resets its ids; the column list must match onCreate's
		// because getAllDoctorsOfEmployeeByEmpId reads by position.
		db.execSQL("DROP TABLE IF EXISTS " + db_table9);
		db.execSQL("CREATE TABLE "
				+ db_table9
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, DocCode TEXT ,DoctorName TEXT ,DoctorID TEXT ,DoctorAddress TEXT ,DoctorType TEXT ,DoctorBrickId TEXT ,EmpType TEXT ,EmpId TEXT );");
	}
	
	// ===========================================================
	public void insertDoctorsOfEmployee(String p_DocCode, String p_DoctorName, String p_DoctorID, String p_DoctorAddress, String p_DoctorType, String p_DoctorBrickId, String p_EmpType, String p_EmpId) {
		
		// Single-row insert with values as given; unlike the bulk loader it does not trim EmpId.
		ContentValues values = new ContentValues();
		values.put("DocCode", p_DocCode);
		values.put("DoctorName", p_DoctorName);
		values.put("DoctorID", p_DoctorID);
		values.put("DoctorAddress", p_DoctorAddress);
		values.put("DoctorType", p_DoctorType);
		values.put("DoctorBrickId", p_DoctorBrickId);
		values.put("EmpType", p_EmpType);
		values.put("EmpId", p_EmpId);

		db.insert(db_table9, null, values);

	}
	
	// ===========================================================
	public void insertDoctorsOfEmployeeBulk(JSONArray SpoDoctorsObject) {

		try {
			db.beginTransaction();
			for (int j = 0; j < SpoDoctorsObject.length(); j++) {
				JSONObject spoDoctor = SpoDoctorsObject.getJSONObject(j);

				String docData = spoDoctor.getString("DocData");

				// DocData holds a JSON array written as a string, so it is parsed a second time;
				// text that is not a JSON array throws and rolls back the batch.
				JSONArray doctorDetails = new JSONArray(docData);

				for (int i = 0; i < doctorDetails.length(); i++) {
					JSONObject doctorObj = doctorDetails.getJSONObject(i);

					String name = doctorObj.getString("FirstName");
					// FirstName carries a code and a name joined by "-": the first part becomes
					// DocCode and the second DoctorName. A value without a dash throws
					// ArrayIndexOutOfBoundsException and discards the batch.
					String[] arr = name.split("-");

					ContentValues values = new ContentValues();
					values.put("DocCode", arr[0]);
					values.put("DoctorName", arr[1]);
					values.put("DoctorID", doctorObj.getString("DoctorId"));
					values.put("DoctorAddress", doctorObj.getString("Address1"));
					values.put("DoctorType", doctorObj.getString("CustomerType"));
					values.put("DoctorBrickId", doctorObj.getString("BrickId"));
					values.put("EmpType", doctorObj.getString("EmpType"));
					// Trimmed so that exact EmpId lookups find these rows even when the source
					// pads the id.
					values.put("EmpId", doctorObj.getString("EmployeeId").trim());

					db.insert(db_table9, null, values);
				}
			}
			db.setTransactionSuccessful();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			db.endTransaction();
		}
	}

	// ===========================================================
	public List<List<String>> getAllDoctorsOfEmployeeByEmpId(String EmpId, String empType) {
		List<List<String>> allDoctors = new ArrayList<List<String>>();

		// Sorted by DoctorName ignoring ASCII case through NOCASE. Each row is DocCode,
		// DoctorName, DoctorID, DoctorAddress, DoctorType, without the local id, brick or EmpType.
		Cursor c = db.query(db_table9, null, "EmpId=?", new String[] { EmpId }, null, null, "DoctorName Collate NOCASE");
		if (c.moveToFirst()) {
			do {
				List<String> details = new ArrayList<String>();

				String id = c.getString(0);
				String DocCode = c.getString(1);
				String DoctorName = c.getString(2);
				String DoctorID = c.getString(3);
				String DoctorAddress = c.getString(4);
				String DoctorType = c.getString(5);

				details.add(DocCode);
				details.add(DoctorName);
				details.add(DoctorID);
				details.add(DoctorAddress);
				details.add(DoctorType);
				allDoctors.add(details);

			} while (c.moveToNext());
		}

		c.close();


		return allDoctors;

	}
	
	// ===========================================================
	public void DumpAllPlansOfSPO() {
		// Rebuilds the manager-side plan table empty with a fresh id sequence; keep this column
		// list identical to onCreate's.
		db.execSQL("DROP TABLE IF EXISTS " + db_table10);
		db.execSQL("CREATE TABLE "
				+ db_table10
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, MasterId INTEGER ,pk_CPI_CallPlannerMIOLevelID INTEGER ,fk_CPI_CPM_CallPlannerMonthLevelID INTEGER ,CPI_PlanDateTimeFrom TEXT ,CPI_PlanDateTimeTo TEXT "
				+ ",CPI_IsEditable INTEGER ,fk_CPI_CPA_CallPlannerActivityID INTEGER ,fk_CPI_DOC_DoctorID INTEGER ,CPI_Description TEXT ,CPI_PlanStatus TEXT ,CPI_PlanStatusReason TEXT ,"
				+ "fk_CPI_EMP_AuthorityEmployeeID INTEGER ,CPI_CreateDateTime TEXT ,CPI_UpdateDateTime TEXT ,EmployeeID TEXT ,ProducIds INTEGER ,DoctorName TEXT ,DoctorBrick TEXT ,"
				+ "LastVisitRemarks TEXT ,LastVisitComments TEXT,fk_CPI_MIO_EmployeeID TEXT);");
	}
	// ===========================================================
	public ArrayList<ArrayList<String>> getAllPlansOfSPO(String masterId, String EmployeeId, String StartDate, String EndDate, String doctorIdd) {
		// Same text-based inside-or-overlapping window test as getPlanByStartandEndTime, applied
		// to db_table10 and without sorting.
		String where =
		"((CPI_PlanDateTimeFrom > ? and CPI_PlanDateTimeTo < ?) or (CPI_PlanDateTimeTo > ? and CPI_PlanDateTimeFrom < ?)) and EmployeeID=?";
		String[] args = { StartDate, EndDate, StartDate, EndDate, EmployeeId };

		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		Cursor c = db.query(db_table10, null, where, args, null, null, null);
		int idC = c.getColumnIndex("id");
		int pkID = c.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
		int monthID = c.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
		int startTime = c.getColumnIndex("CPI_PlanDateTimeFrom");
		int endTime = c.getColumnIndex("CPI_PlanDateTimeTo");
		int editBool = c.getColumnIndex("CPI_IsEditable");
		int activityID = c.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
		int docID = c.getColumnIndex("fk_CPI_DOC_DoctorID");
		int docDescription = c.getColumnIndex("CPI_Description");
		int doctorStatus = c.getColumnIndex("CPI_PlanStatus");
		int docStatusReason = c.getColumnIndex("CPI_PlanStatusReason");
		int MioID = c.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
		int createTime = c.getColumnIndex("CPI_CreateDateTime");
		int updateTime = c.getColumnIndex("CPI_UpdateDateTime");

		// The six manager-only columns follow the fourteen shared plan fields, giving twenty
		// strings per row.
		int producId = c.getColumnIndex("ProducIds");
		int doctorNameforManager = c.getColumnIndex("DoctorName");
		int doctorBrickforManager = c.getColumnIndex("DoctorBrick");
		int lastvisitremarksforManager = c.getColumnIndex("LastVisitRemarks");
		int lastVisitCommentsforManager = c.getColumnIndex("LastVisitComments");
		int fk_CPI_MIO_EmployeeIDforManager = c.getColumnIndex("fk_CPI_MIO_EmployeeID");

		if (c.moveToFirst()) {
			do {
				ArrayList<String> doctorDetailsNTime = new ArrayList<String>();
				doctorDetailsNTime.add(c.getString(idC));
				doctorDetailsNTime.add(c.getString(pkID));
				doctorDetailsNTime.add(c.getString(monthID));
				doctorDetailsNTime.add(c.getString(startTime));
				doctorDetailsNTime.add(c.getString(endTime));
				doctorDetailsNTime.add(c.getString(editBool));
				doctorDetailsNTime.add(c.getString(activityID));
				doctorDetailsNTime.add(c.getString(docID));
				doctorDetailsNTime.add(c.getString(docDescription));
				doctorDetailsNTime.add(c.getString(doctorStatus));
				doctorDetailsNTime.add(c.getString(docStatusReason));
				doctorDetailsNTime.add(c.getString(MioID));
				doctorDetailsNTime.add(c.getString(createTime));
				doctorDetailsNTime.add(c.getString(updateTime));

				doctorDetailsNTime.add(c.getString(producId));
				doctorDetailsNTime.add(c.getString(doctorNameforManager));
				doctorDetailsNTime.add(c.getString(doctorBrickforManager));
				doctorDetailsNTime.add(c.getString(lastvisitremarksforManager));
				doctorDetailsNTime.add(c.getString(lastVisitCommentsforManager));
				doctorDetailsNTime.add(c.getString(fk_CPI_MIO_EmployeeIDforManager));
				arr.add(doctorDetailsNTime);
			} while (c.moveToNext());
		}
		c.close();
		return arr;
	}
	// ===========================================================
	public ArrayList<ArrayList<String>> getAllPlansOfSPO() {

		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();
		// Every stored row, with no filter or order, as sixteen fields: the fourteen shared plan
		// fields, then ProducIds and DoctorName.
		Cursor c = db.query(db_table10, null, null, null, null, null, null);
		int idC = c.getColumnIndex("id");
		int pkID = c.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
		int monthID = c.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
		int startTime = c.getColumnIndex("CPI_PlanDateTimeFrom");
		int endTime = c.getColumnIndex("CPI_PlanDateTimeTo");
		int editBool = c.getColumnIndex("CPI_IsEditable");
		int activityID = c.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
		int docID = c.getColumnIndex("fk_CPI_DOC_DoctorID");
		int docDescription = c.getColumnIndex("CPI_Description");
		int doctorStatus = c.getColumnIndex("CPI_PlanStatus");
		int docStatusReason = c.getColumnIndex("CPI_PlanStatusReason");
		int MioID = c.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
		int createTime = c.getColumnIndex("CPI_CreateDateTime");
		int updateTime = c.getColumnIndex("CPI_UpdateDateTime");

		int producId = c.getColumnIndex("ProducIds");
		int doctorNameforManager = c.getColumnIndex("DoctorName");

		if (c.moveToFirst()) {
			do {
				ArrayList<String> doctorDetailsNTime = new ArrayList<String>();
				doctorDetailsNTime.add(c.getString(idC));
				doctorDetailsNTime.add(c.getString(pkID));
				doctorDetailsNTime.add(c.getString(monthID));
				doctorDetailsNTime.add(c.getString(startTime));
				doctorDetailsNTime.add(c.getString(endTime));
				doctorDetailsNTime.add(c.getString(editBool));
				doctorDetailsNTime.add(c.getString(activityID));
				doctorDetailsNTime.add(c.getString(docID));
				doctorDetailsNTime.add(c.getString(docDescription));
				doctorDetailsNTime.add(c.getString(doctorStatus));
				doctorDetailsNTime.add(c.getString(docStatusReason));
				doctorDetailsNTime.add(c.getString(MioID));
				doctorDetailsNTime.add(c.getString(createTime));
				doctorDetailsNTime.add(c.getString(updateTime));
				doctorDetailsNTime.add(c.getString(producId));
				doctorDetailsNTime.add(c.getString(doctorNameforManager));
				arr.add(doctorDetailsNTime);
			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}
	// ===========================================================

	public long insertCallPlannerMioLevelForManager(String masterId, String CPI_CallPlannerMIOLevelID, String CPI_CPM_CallPlannerMonthLevelID, String CPI_PlanDateTimeFrom_Manager,
			String CPI_PlanDateTimeTo_Manager, String CPI_IsEditable_Manager, String CPI_CPA_CallPlannerActivityID_Manager, String CPI_DOC_DoctorID_Manager,
			String CPI_Description_Manager, String CPI_PlanStatus_Manager, String CPI_PlanStatusReason_Manager, String CPI_EMP_AuthorityEmployeeID_Manager,
			String CPI_CreateDateTime_Manager, String CPI_UpdateDateTime_Manager, String EmployeeID_Manager, String ProducIds_Manager, String DoctorName_Manager,
			String DoctorBrick_Manager, String LastVisitRemarks_Manager, String LastVisitComments_Manager, String fk_CPI_MIO_EmployeeID_Manager) {
		// Writes all twenty-one data columns of db_table10; returns the new local id, or -1 when
		// the insert fails.
		ContentValues values = new ContentValues();
		values.put("MasterId", masterId);
		values.put("pk_CPI_CallPlannerMIOLevelID", CPI_CallPlannerMIOLevelID);
		values.put("fk_CPI_CPM_CallPlannerMonthLevelID", CPI_CPM_CallPlannerMonthLevelID);
		values.put("CPI_PlanDateTimeFrom", CPI_PlanDateTimeFrom_Manager);
		values.put("CPI_PlanDateTimeTo", CPI_PlanDateTimeTo_Manager);
		values.put("CPI_IsEditable", CPI_IsEditable_Manager);
		values.put("fk_CPI_CPA_CallPlannerActivityID", CPI_CPA_CallPlannerActivityID_Manager);
		values.put("fk_CPI_DOC_DoctorID", CPI_DOC_DoctorID_Manager);
		values.put("CPI_Description", CPI_Description_Manager);
		values.put("CPI_PlanStatus", CPI_PlanStatus_Manager);
		values.put("CPI_PlanStatusReason", CPI_PlanStatusReason_Manager);
		values.put("fk_CPI_EMP_AuthorityEmployeeID", CPI_EMP_AuthorityEmployeeID_Manager);
		values.put("CPI_CreateDateTime", CPI_CreateDateTime_Manager);
		values.put("CPI_UpdateDateTime", CPI_UpdateDateTime_Manager);
		values.put("EmployeeID", EmployeeID_Manager);
		values.put("ProducIds", ProducIds_Manager);
		values.put("DoctorName", DoctorName_Manager);
		values.put("DoctorBrick", DoctorBrick_Manager);
		values.put("LastVisitRemarks", LastVisitRemarks_Manager);
		values.put("LastVisitComments", LastVisitComments_Manager);
		values.put("fk_CPI_MIO_EmployeeID", fk_CPI_MIO_EmployeeID_Manager);

		return db.insert(db_table10, null, values);
	}

	// ===========================================================
	public ArrayList<ArrayList<String>> getPlansStartEndTimeOfSPO(String StartDateTime, String doctorId) {

		ArrayList<ArrayList<String>> arr = new ArrayList<ArrayList<String>>();

		// time() returns the HH:MM:SS part of each stored datetime, or NULL for text SQLite cannot
		// read as a date. The LIKE pattern wraps StartDateTime in "%", so any stored start
		// containing it as a substring matches, and no employee filter applies.
		String query = "Select time(CPI_PlanDateTimeFrom) as CPI_PlanDateTimeFrom, time(CPI_PlanDateTimeTo) as CPI_PlanDateTimeTo from "
				+ db_table10 + " where fk_CPI_DOC_DoctorID=? and CPI_PlanDateTimeFrom like ?";
		Cursor c = db.rawQuery(query, new String[] { doctorId, "%" + StartDateTime + "%" });

		int CPI_PlanDateTimeFrom = c.getColumnIndex("CPI_PlanDateTimeFrom");
		int CPI_PlanDateTimeTo = c.getColumnIndex("CPI_PlanDateTimeTo");

		if (c.moveToFirst()) {
			do {
				// Each row is two strings, start time and end time, so a doctor planned twice on
				// the matching day gives two rows.
				ArrayList<String> holder = new ArrayList<String>();

				holder.add(c.getString(CPI_PlanDateTimeFrom));
				holder.add(c.getString(CPI_PlanDateTimeTo));
				arr.add(holder);
			} while (c.moveToNext());
		}
		c.close();
		return arr;

	}
	
	// ===========================================
}
