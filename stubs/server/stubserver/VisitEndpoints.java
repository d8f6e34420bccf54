/*
 * Part of the stub server (see StubServer): merchant visits. The referral check
 * against stubs/data/referrals.json, the visit itself (stored under a new lead id) and the
 * visit's pictures (stored under their lead).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class VisitEndpoints {

    /** Fields a visit must carry, as the app's form requires them. */
    static final String[] REQUIRED = {"merName", "address", "storeName", "mobileNumber",
            "contactedPersonName", "remark", "subcategory", "lgName", "lgTime"};

    /** The visits received, by lead id. */
    public final Map<String, JsonObject> visits = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
    /** The pictures received, by lead id, in the order they came. */
    public final Map<String, List<StubServer.Part>> images = Collections.synchronizedMap(new LinkedHashMap<String, List<StubServer.Part>>());
    private final AtomicLong leads = new AtomicLong(480);

    VisitEndpoints(final StubServer stub) throws Exception {
        final JsonElement referrals = StubServer.data("referrals");

        stub.signedIn("GET", StubServer.REST + "/referral/verify", request -> {
            String code = request.query.get("referralCode");
            if (code == null || code.isEmpty()) {
                return status(200, "Success", "No referral code");
            }
            JsonObject referral = AgentEndpoints.find(referrals, "code", code);
            return referral == null ? status(400, "Failure", "Unknown referral code " + code)
                    : status(200, "Success", "Referred by " + referral.get("referrer").getAsString());
        });

        stub.signedIn("POST", StubServer.REST + "/visit", request -> {
            JsonObject visit = request.json().getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("leadId", "");
            for (String key : REQUIRED) {
                if (!visit.has(key) || visit.get(key).getAsString().trim().isEmpty()) {
                    reply.addProperty("status", "Failure");
                    reply.addProperty("message", key + " is required");
                    return StubServer.Reply.json(400, reply);
                }
            }
            String leadId = String.valueOf(leads.incrementAndGet());
            visits.put(leadId, visit);
            images.put(leadId, Collections.synchronizedList(new ArrayList<StubServer.Part>()));
            reply.addProperty("status", "Success");
            reply.addProperty("leadId", leadId);
            reply.addProperty("message", "Visit recorded, lead " + leadId);
            return StubServer.Reply.json(200, reply);
        });

        stub.signedIn("POST", StubServer.REST + "/visit/image", request -> {
            Map<String, StubServer.Part> parts = request.parts();
            StubServer.Part image = parts.get("image");
            List<StubServer.Part> stored = parts.containsKey("leadId") ? images.get(parts.get("leadId").text()) : null;
            if (stored == null) {
                return status(400, "Failure", "Unknown lead");
            }
            if (image == null || image.bytes.length == 0 || !parts.containsKey("count")) {
                return status(400, "Failure", "Image missing");
            }
            stored.add(image);
            return status(200, "Success", "Image " + parts.get("count").text() + " received");
        });
    }

    private static StubServer.Reply status(int code, String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return StubServer.Reply.json(code, reply);
    }
}
