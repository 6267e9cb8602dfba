// Stand-in for the company's planning web service, which the app reaches over HTTP:
// MobileService.svc (month status, month plan data, plans, plan upload), webservice/app_login.asmx
// (SOAP AuthenticateUser) and URL/GetAPIInfo (server address lookup). Plain Java: JDK
// com.sun.net.httpserver and Gson only, bound to 127.0.0.1. Every answer comes from an in-memory
// store loaded from a data file (planner-data.json) and changed by plan uploads.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PlannerServer {

    public static final String DEFAULT_DATA_FILE = "stubs/stubserver/planner-data.json";

    // ---- the store, as the data file holds it (field names are the file's keys) ----

    static class Store {
        String appVersion;
        List<Employee> employees;
        List<Brick> bricks;
        List<DoctorClass> classes;
        List<Activity> activities;
        List<Doctor> doctors;
        List<Month> months;
        List<Plan> plans;
    }

    static class Employee {
        String empid, loginId, password, level, name, hrchy, team, designation, mobile, gender, email,
                city, zone, authorityId;
        // rl4: the DSMs under him; rl5 and DSMs: the SPOs under them
        List<String> dsms, spos;
    }

    static class Brick {
        int id;
        String name;
    }

    static class DoctorClass {
        int id;
        String name;
    }

    static class Activity {
        int id;
        String name, description, backgroundColor, foreColor;
        int products, reminders, samples, gifts;
    }

    static class Doctor {
        int id, brick, classId, frequency;
        String code, name, speciality, address, phone, latitude, longitude, imsBrick;
        // the employee whose doctor this is
        String owner;
    }

    /** One employee's plan month. In the file monthOffset counts from the current month. */
    static class Month {
        int id, monthOffset;
        String empid, status, reason, description;
        transient String month; // yyyy-MM
        transient Date created, updated;
    }

    /**
     * One planned activity. In the file: monthOffset, day and from/to ("HH:mm"); its status and
     * editability are those of its month.
     */
    static class Plan {
        int id, monthOffset, day, activity;
        String empid, from, to, doctor, description, reason, comments;
        // manager plans: the SPO visited with ("0" for none) and, for rl4, the DSM
        String spo, dsm;
        transient String month; // yyyy-MM
        transient Date start, end, created, updated;
    }

    private final HttpServer server;
    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int nextMonthId = 1, nextPlanId = 1;

    private PlannerServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    public static PlannerServer start(int port, String dataFile) throws IOException {
        Store store;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile == null ? DEFAULT_DATA_FILE : dataFile), StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(reader, Store.class);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PlannerServer planner = new PlannerServer(http, store);
        planner.placeInTime();
        // no executor: one dispatcher thread handles the requests one at a time
        http.createContext("/", planner::handle);
        http.start();
        return planner;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PlannerServer planner = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        System.out.println("PlannerServer listening on http://127.0.0.1:" + planner.getPort() + "/");
    }

    /** Turns the file's month offsets and days into dates around the current month. */
    private void placeInTime() {
        Date now = new Date();
        for (Month m : store.months) {
            m.month = monthKey(monthStart(m.monthOffset));
            m.created = now;
            m.updated = now;
            nextMonthId = Math.max(nextMonthId, m.id + 1);
        }
        for (Plan p : store.plans) {
            Calendar day = monthStart(p.monthOffset);
            p.month = monthKey(day);
            day.set(Calendar.DAY_OF_MONTH, Math.min(p.day, day.getActualMaximum(Calendar.DAY_OF_MONTH)));
            p.start = atTime(day, p.from);
            p.end = atTime(day, p.to);
            p.created = now;
            p.updated = now;
            nextPlanId = Math.max(nextPlanId, p.id + 1);
        }
    }

    private static Calendar monthStart(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, offset);
        return c;
    }

    private static Date atTime(Calendar day, String hhmm) {
        Calendar c = (Calendar) day.clone();
        String[] t = hhmm.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
        return c.getTime();
    }

    private static String monthKey(Calendar c) {
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    private static String json(Date d) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).format(d);
    }

    private static Date parseJson(String s) throws ParseException {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(s);
    }

    /** The month (yyyy-MM) of a path date in MM-dd-yyyy. */
    private static String pathMonth(String s) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy");
        f.setLenient(false);
        return new SimpleDateFormat("yyyy-MM").format(f.parse(s));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String[] parts = path.substring(1).split("/");
            if (method.equals("POST") && path.equals("/webservice/app_login.asmx")) {
                login(ex);
            } else if (method.equals("POST") && path.equals("/URL/GetAPIInfo")) {
                apiInfo(ex);
            } else if (parts.length >= 2 && parts[0].equals("MobileService.svc")) {
                mobileService(ex, method, parts);
            } else {
                send(ex, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void mobileService(HttpExchange ex, String method, String[] parts) throws IOException {
        String op = parts[1];
        // The name the app picks by its level (rl4 RSM, rl5 ZSM, others none) sets the answer's keys.
        String variant = op.endsWith("RSM") || op.endsWith("Rsm") ? "RSM" : op.endsWith("ZSM") || op.endsWith("Zsm") ? "ZSM" : "";
        int args;
        switch (op) {
            case "savePlanData": case "savePlanDataRSM": case "savePlanDataZSM":
            case "getCurrentDate": case "getCurrentDateRSM": case "getCurrentDateZSM":
                args = 1;
                break;
            case "getPlanData": case "getPlanDataRsm": case "getPlanDataZsm":
            case "getPlanOverallData": case "getPlanOverallDataRSM": case "getPlanOverallDataZSM":
            case "getPlanMonthData": case "getPlanMonthDataRSM": case "getPlanMonthDataZSM":
            case "getPlanOverallDataWithDoctorName":
                args = 2;
                break;
            default:
                args = -1;
        }
        if (parts.length != 2 + args || !method.equals(op.startsWith("save") ? "POST" : "GET")) {
            send(ex, 404, "text/plain", "Not found: " + ex.getRequestURI().getPath());
            return;
        }
        Employee emp = employee(parts[2]);
        if (emp == null) {
            send(ex, 404, "text/plain", "Unknown employee " + parts[2]);
            return;
        }
        if (op.startsWith("savePlanData")) {
            savePlan(ex, emp, variant);
            return;
        }
        if (op.startsWith("getCurrentDate")) {
            currentDate(ex, emp, variant);
            return;
        }
        String month;
        try {
            month = pathMonth(parts[3]);
        } catch (ParseException e) {
            send(ex, 400, "text/plain", "Bad date " + parts[3] + " (MM-dd-yyyy)");
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();
        if (op.startsWith("getPlanData")) {
            planData(data, emp);
        } else if (op.equals("getPlanOverallDataWithDoctorName")) {
            plansWithDoctorName(data, emp, month);
        } else {
            // getPlanOverallData*: the month row, then its plans; getPlanMonthData*: the row only
            Month m = month(emp, month);
            data.put("PlanStatus", gson.toJson(List.of(monthRow(m, variant))));
            if (op.startsWith("getPlanOverallData")) {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Plan p : plans(emp.empid, month))
                    rows.add(planRow(p, m, variant));
                data.put("PlanActivities", gson.toJson(rows));
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><Data>");
        for (Map.Entry<String, String> e : data.entrySet())
            xml.append('<').append(e.getKey()).append('>').append(xmlEscape(e.getValue())).append("</").append(e.getKey()).append('>');
        xml.append("</Data></Response>");
        send(ex, 200, "text/xml; charset=utf-8", xml.toString());
    }

    /**
     * The current month's row as a JSON string that wraps a JSON array. The app drops the outer
     * quotes, turns \" into ' and URL-decodes, so the values go URL-encoded.
     */
    private void currentDate(HttpExchange ex, Employee emp, String variant) throws IOException {
        Month m = month(emp, monthKey(monthStart(0)));
        Map<String, String> row = monthRow(m, variant);
        row.put("currentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // the decoded values sit inside '...', so \ and ' are escaped for that first
        row.replaceAll((k, v) -> URLEncoder.encode(v.replace("\\", "\\\\").replace("'", "\\'"), StandardCharsets.UTF_8));
        String array = gson.toJson(List.of(row));
        send(ex, 200, "application/json; charset=utf-8", "\"" + array.replace("\"", "\\\"") + "\"");
    }

    /** Masters of the month: classes, bricks, doctors, the team, activities. */
    private void planData(Map<String, String> data, Employee emp) {
        List<Map<String, String>> classes = new ArrayList<>();
        for (DoctorClass c : store.classes)
            classes.add(row("Class", String.valueOf(c.id), "Classid", c.name));
        List<Map<String, String>> bricks = new ArrayList<>();
        for (Brick b : store.bricks)
            bricks.add(row("Brickid", String.valueOf(b.id), "Brick", b.name));
        Set<String> owners = new LinkedHashSet<>();
        owners.add(emp.empid);
        List<Map<String, String>> spoDetails = new ArrayList<>();
        List<Map<String, String>> spoDoctors = new ArrayList<>();
        List<Map<String, String>> dsmDetails = new ArrayList<>();
        for (String dsmId : list(emp.dsms)) {
            Employee dsm = employee(dsmId);
            dsmDetails.add(details(dsm, null));
            for (String spoId : list(dsm.spos))
                addSpo(employee(spoId), dsm.empid, owners, spoDetails, spoDoctors);
        }
        for (String spoId : list(emp.spos))
            addSpo(employee(spoId), emp.empid, owners, spoDetails, spoDoctors);
        // A manager is one of his own choices, with his own doctors: among his DSMs (rl4) and
        // among the SPOs under himself.
        if (emp.dsms != null)
            dsmDetails.add(details(emp, null));
        if (emp.dsms != null || emp.spos != null)
            addSpo(emp, emp.empid, owners, spoDetails, spoDoctors);
        List<Map<String, String>> activities = new ArrayList<>();
        for (Activity a : store.activities) {
            Map<String, String> r = row("pk_CPA_CallPlannerActivityID", String.valueOf(a.id), "CPA_Name", a.name, "CPA_Description", a.description,
                    "CPA_BackgroundColor", a.backgroundColor, "CPA_ForeColor", a.foreColor);
            r.put("CPA_NoOfProducts", String.valueOf(a.products));
            r.put("CPA_NoOfReminders", String.valueOf(a.reminders));
            r.put("CPA_NoOfSample", String.valueOf(a.samples));
            r.put("CPA_NoOfGift", String.valueOf(a.gifts));
            activities.add(r);
        }
        data.put("DoctorClasses", gson.toJson(classes));
        data.put("DoctorBricks", gson.toJson(bricks));
        data.put("DoctorsData", gson.toJson(doctorRows(owners)));
        data.put("GetSPODetails", spoDetails.isEmpty() ? "null" : gson.toJson(spoDetails));
        data.put("GetAllDoctorsZSM", spoDoctors.isEmpty() ? "null" : gson.toJson(spoDoctors));
        data.put("GetCallPlannerActivity", gson.toJson(activities));
        data.put("GetZSMDetails", dsmDetails.isEmpty() ? "null" : gson.toJson(dsmDetails));
    }

    private void addSpo(Employee spo, String managerId, Set<String> owners, List<Map<String, String>> spoDetails, List<Map<String, String>> spoDoctors) {
        owners.add(spo.empid);
        spoDetails.add(details(spo, managerId));
        List<Map<String, String>> docs = new ArrayList<>();
        for (Doctor d : store.doctors) {
            if (d.owner.equals(spo.empid)) {
                Map<String, String> r = row("FirstName", d.code + "-" + d.name, "DoctorId", String.valueOf(d.id), "Address1", d.address,
                        "CustomerType", "Doctor", "BrickId", String.valueOf(d.brick));
                r.put("EmpType", "SPO");
                r.put("EmployeeId", spo.empid);
                docs.add(r);
            }
        }
        spoDoctors.add(row("EmployeeId", spo.empid, "DocData", gson.toJson(docs)));
    }

    private Map<String, String> details(Employee e, String managerId) {
        Map<String, String> r = row("EmployeeId", e.empid, "Gender", e.gender, "Designation", e.designation, "Phone Number", e.mobile,
                "Email", e.email);
        r.put("Login Id", e.loginId);
        r.put("City", e.city);
        r.put("Name", e.name);
        r.put("Zone", e.zone);
        r.put("Territory", e.hrchy);
        if (managerId != null)
            r.put("ManagerId", managerId);
        return r;
    }

    private List<Map<String, String>> doctorRows(Set<String> owners) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Doctor d : store.doctors) {
            if (!owners.contains(d.owner))
                continue;
            Map<String, String> r = row("DoctorId", String.valueOf(d.id), "DoctorCode", d.code, "DoctorName", d.name,
                    "DoctorClass", String.valueOf(d.classId), "DoctorBrick", String.valueOf(d.brick));
            r.put("DoctorFrequency", String.valueOf(d.frequency));
            r.put("DoctorSpeciality", d.speciality);
            r.put("Latitude", d.latitude);
            r.put("Longitude", d.longitude);
            r.put("DoctorAddress", d.address);
            r.put("DoctorMobileNumber", d.phone);
            r.put("IMSBrick", d.imsBrick);
            r.put("SPOID", d.owner);
            rows.add(r);
        }
        return rows;
    }

    /** A manager's look at an employee (and the team under him): his plans of the month and doctors. */
    private void plansWithDoctorName(Map<String, String> data, Employee emp, String month) {
        Set<String> owners = new LinkedHashSet<>();
        owners.add(emp.empid);
        for (String dsmId : list(emp.dsms))
            owners.addAll(list(employee(dsmId).spos));
        owners.addAll(list(emp.spos));
        List<Map<String, String>> rows = new ArrayList<>();
        for (String owner : owners) {
            Employee e = employee(owner);
            Month m = findMonth(owner, month);
            if (m == null)
                continue;
            for (Plan p : plans(owner, month)) {
                Map<String, String> r = new LinkedHashMap<>();
                r.put("pk_CPI_CallPlannerMIOLevelID", String.valueOf(p.id));
                common(r, p, m);
                r.put("fk_CPI_DOC_DoctorID", p.doctor);
                r.put("fk_CPI_EMP_AuthorityEmployeeID", value(e.authorityId, "0"));
                r.put("DoctorName", doctorName(p));
                Doctor d = doctor(p.doctor);
                r.put("DoctorBrick", d == null ? "" : brickName(d.brick));
                r.put("LastVisitComments", value(p.comments, ""));
                r.put("fk_CPI_MIO_EmployeeID", owner);
                rows.add(r);
            }
        }
        data.put("PlanActivitiesWithDoctorName", gson.toJson(rows));
        data.put("DoctorsData", gson.toJson(doctorRows(owners)));
    }

    private Map<String, String> monthRow(Month m, String variant) {
        Employee e = employee(m.empid);
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(new SimpleDateFormat("yyyy-MM").parse(m.month));
        } catch (ParseException impossible) {
            throw new IllegalStateException(impossible);
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("pk_CPM_CallPlannerMonthLevelID", String.valueOf(m.id));
        r.put("CPM_PlanMonth", json(start.getTime()));
        r.put("CPM_Description", value(m.description, ""));
        r.put("CPM_IsEditable", editable(m));
        r.put("CPM_PlanStatus", m.status);
        r.put("CPM_PlanStatusReason", value(m.reason, ""));
        r.put(variant.equals("") ? "fk_CPM_EMP_EmployeeID" : "fk_CPM_EMP_EmployeeID_" + variant, m.empid);
        r.put("fk_CPM_EMP_AuthorityEmployeeID", value(e.authorityId, "0"));
        r.put("CPM_CreateDateTime", json(m.created));
        r.put("CPM_UpdateDateTime", json(m.updated));
        return r;
    }

    private Map<String, String> planRow(Plan p, Month m, String variant) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put(variant.equals("RSM") ? "pk_CPI_CallPlannerRSMLevelID" : variant.equals("ZSM") ? "pk_CPI_CallPlannerZSMLevelID" : "pk_CPI_CallPlannerMIOLevelID", String.valueOf(p.id));
        common(r, p, m);
        if (variant.equals("")) {
            r.put("fk_CPI_DOC_DoctorID", p.doctor);
            r.put("fk_CPI_EMP_AuthorityEmployeeID", value(employee(m.empid).authorityId, "0"));
        } else {
            r.put("fk_CPI_MIO_DoctorId", p.doctor);
            r.put("fk_CPI_MIO_EmployeeID", value(p.spo, "0"));
            r.put("DoctorName", doctorName(p));
            if (variant.equals("RSM"))
                r.put("fk_CPI_ZSM_EmployeeID", value(p.dsm, "0"));
        }
        return r;
    }

    private void common(Map<String, String> r, Plan p, Month m) {
        r.put("fk_CPI_CPM_CallPlannerMonthLevelID", String.valueOf(m.id));
        r.put("CPI_PlanDateTimeFrom", json(p.start));
        r.put("CPI_PlanDateTimeTo", json(p.end));
        r.put("CPI_IsEditable", editable(m));
        r.put("fk_CPI_CPA_CallPlannerActivityID", String.valueOf(p.activity));
        r.put("CPI_Description", value(p.description, ""));
        r.put("CPI_PlanStatus", m.status);
        r.put("CPI_PlanStatusReason", value(p.reason, ""));
        r.put("CPI_CreateDateTime", json(p.created));
        r.put("CPI_UpdateDateTime", json(p.updated));
    }

    /**
     * Plan upload: the month row's status and the month's plans replace what the employee had
     * for that month.
     */
    private void savePlan(HttpExchange ex, Employee emp, String variant) throws IOException {
        JsonObject body;
        try {
            body = gson.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            send(ex, 400, "text/plain", "Body is not a JSON object");
            return;
        }
        if (!body.has("PlanStatus") || !body.get("PlanStatus").isJsonArray() || body.getAsJsonArray("PlanStatus").size() == 0
                || !body.has("PlanActivities") || !body.get("PlanActivities").isJsonArray()) {
            answer(ex, "False", "PlanStatus and PlanActivities are required");
            return;
        }
        String month, newStatus;
        List<Plan> sent = new ArrayList<>();
        Date now = new Date();
        try {
            JsonObject status = body.getAsJsonArray("PlanStatus").get(0).getAsJsonObject();
            newStatus = str(status, "CPM_PlanStatus");
            month = new SimpleDateFormat("yyyy-MM").format(parseJson(str(status, "CPM_PlanMonth")));
            JsonArray activities = body.getAsJsonArray("PlanActivities");
            for (JsonElement el : activities) {
                JsonObject a = el.getAsJsonObject();
                Plan p = new Plan();
                String pk = str(a, variant.equals("RSM") ? "pk_CPI_CallPlannerRSMLevelID" : variant.equals("ZSM") ? "pk_CPI_CallPlannerZSMLevelID" : "pk_CPI_CallPlannerMIOLevelID");
                p.id = pk.matches("[1-9][0-9]*") ? Integer.parseInt(pk) : 0;
                p.empid = emp.empid;
                p.month = month;
                p.start = parseJson(str(a, "CPI_PlanDateTimeFrom"));
                p.end = parseJson(str(a, "CPI_PlanDateTimeTo"));
                p.activity = Integer.parseInt(str(a, "fk_CPI_CPA_CallPlannerActivityID"));
                p.doctor = str(a, variant.equals("") ? "fk_CPI_DOC_DoctorID" : "fk_CPI_MIO_DoctorId");
                p.description = str(a, "CPI_Description");
                p.reason = str(a, "CPI_PlanStatusReason");
                p.spo = str(a, "fk_CPI_MIO_EmployeeID");
                p.dsm = str(a, "fk_CPI_ZSM_EmployeeID");
                String created = str(a, "CPI_CreateDateTime");
                p.created = created.equals("") ? now : parseJson(created);
                p.updated = now;
                sent.add(p);
            }
        } catch (ParseException | RuntimeException e) {
            answer(ex, "False", "Bad plan data: " + e.getMessage());
            return;
        }
        if (newStatus.equals("")) {
            answer(ex, "False", "CPM_PlanStatus is required");
            return;
        }
        Month m = month(emp, month);
        m.status = newStatus;
        m.updated = now;
        store.plans.removeIf(p -> p.empid.equals(emp.empid) && p.month.equals(month));
        for (Plan p : sent) {
            if (p.id == 0)
                p.id = nextPlanId;
            nextPlanId = Math.max(nextPlanId, p.id + 1);
            store.plans.add(p);
        }
        answer(ex, "True", "Plan Saved Successfully");
    }

    private void answer(HttpExchange ex, String success, String message) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(row("IsSuccess", success, "Message", message)));
    }

    /** SOAP AuthenticateUser: the result is JSON text inside AuthenticateUserResult. */
    private void login(HttpExchange ex) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(readAll(ex.getRequestBody())));
        String loginId = text(doc, "LoginId"), password = text(doc, "Password");
        Map<String, String> result;
        Employee user = null;
        for (Employee e : store.employees)
            if (e.loginId != null && e.loginId.equals(loginId) && e.password != null && e.password.equals(password))
                user = e;
        if (user == null) {
            result = row("IsSuccess", "False", "Message", "Invalid Login ID or Password");
        } else {
            result = row("IsSuccess", "True", "Message", "Login Successful", "empid", user.empid, "lvlid", user.level,
                    "username", user.name);
            result.put("hrchy", user.hrchy);
            result.put("teamName", user.team);
            result.put("designation", user.designation);
            result.put("loginId", user.loginId);
            result.put("MobileNumber", user.mobile);
        }
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><AuthenticateUserResponse xmlns=\"http://tempuri.org/\"><AuthenticateUserResult>"
                + xmlEscape(gson.toJson(result))
                + "</AuthenticateUserResult></AuthenticateUserResponse></soap:Body></soap:Envelope>");
    }

    /** Address lookup by app name (form field Name): this server answers for both services. */
    private void apiInfo(HttpExchange ex) throws IOException {
        String name = "";
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals("Name"))
                name = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        String address = "http://127.0.0.1:" + getPort() + "/";
        Map<String, String> values = row("AppName", name, "AppURL", address, "AppVersion", store.appVersion, "MobileServiceURL", address);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("IsSuccess", "True");
        response.put("Message", "Success");
        response.put("Data", List.of(Map.of("APIData", List.of(values))));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(response));
    }

    // ---- store look-ups ----

    private Employee employee(String empid) {
        for (Employee e : store.employees)
            if (e.empid.equals(empid))
                return e;
        return null;
    }

    private Doctor doctor(String id) {
        for (Doctor d : store.doctors)
            if (String.valueOf(d.id).equals(id))
                return d;
        return null;
    }

    private String brickName(int id) {
        for (Brick b : store.bricks)
            if (b.id == id)
                return b.name;
        return "";
    }

    /** The doctor's name, or for a plan without a doctor its activity's description. */
    private String doctorName(Plan p) {
        Doctor d = doctor(p.doctor);
        if (d != null)
            return d.name;
        for (Activity a : store.activities)
            if (a.id == p.activity)
                return a.description;
        return "";
    }

    private Month findMonth(String empid, String month) {
        for (Month m : store.months)
            if (m.empid.equals(empid) && m.month.equals(month))
                return m;
        return null;
    }

    /** The employee's row for the month; a month without one gets a new editable Draft. */
    private Month month(Employee emp, String month) {
        Month m = findMonth(emp.empid, month);
        if (m == null) {
            m = new Month();
            m.id = nextMonthId++;
            m.empid = emp.empid;
            m.month = month;
            m.status = "Draft";
            m.reason = "";
            m.description = "";
            m.created = new Date();
            m.updated = m.created;
            store.months.add(m);
        }
        return m;
    }

    private List<Plan> plans(String empid, String month) {
        List<Plan> result = new ArrayList<>();
        for (Plan p : store.plans)
            if (p.empid.equals(empid) && p.month.equals(month))
                result.add(p);
        result.sort((a, b) -> a.start.compareTo(b.start));
        return result;
    }

    /** A month is editable while it is a Draft or came back Rejected. */
    private static String editable(Month m) {
        return m.status.equals("Draft") || m.status.equals("Rejected") ? "True" : "False";
    }

    // ---- helpers ----

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            r.put(keysAndValues[i], keysAndValues[i + 1]);
        return r;
    }

    private static List<String> list(List<String> l) {
        return l == null ? List.of() : l;
    }

    private static String value(String s, String fallback) {
        return s == null ? fallback : s;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String text(Document doc, String tag) {
        NodeList nl = doc.getElementsByTagName(tag);
        return nl.getLength() == 0 ? "" : nl.item(0).getTextContent();
    }

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
