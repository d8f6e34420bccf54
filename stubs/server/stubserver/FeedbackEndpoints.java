/*
 * Part of the stub server (see StubServer): merchant feedback. The form (materials and questions
 * of stubs/data/feedback.json), the feedback itself, checked against that form and the terminals
 * of stubs/data/terminals.json, and the QR sticker photo for a stored feedback.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FeedbackEndpoints {

    /** The feedback the stub accepted, by feedback id, as sent (plus "agent"). */
    public final Map<Long, JsonObject> received = Collections.synchronizedMap(new LinkedHashMap<Long, JsonObject>());
    /** The sticker photos, by feedback id. */
    public final Map<Long, StubServer.Part> stickers = Collections.synchronizedMap(new LinkedHashMap<Long, StubServer.Part>());
    private final AtomicLong ids = new AtomicLong(500);

    FeedbackEndpoints(final StubServer stub) throws Exception {
        final JsonObject form = StubServer.data("feedback").getAsJsonObject();
        final JsonElement terminals = StubServer.data("terminals");

        stub.signedIn("GET", StubServer.REST + "/feedback/form", request -> StubServer.Reply.json(200, form));

        stub.route("POST", StubServer.REST + "/feedback", request -> {
            String agent = stub.agentOf(request);
            if (agent == null) {
                return StubServer.Reply.text(401, "Unauthorized");
            }
            JsonObject feedback = request.json().getAsJsonObject();
            JsonObject terminal = AgentEndpoints.find(terminals, "terminalId", text(feedback, "merchantId"));
            if (terminal == null) {
                return reply(1, "Merchant id not found", null);
            }
            if (!"Active".equals(terminal.get("status").getAsString())) {
                return reply(6, "Merchant id is " + terminal.get("status").getAsString(), null);
            }
            String problem = check(form, feedback);
            if (problem != null) {
                return reply(2, problem, null);
            }
            feedback.addProperty("agent", agent);
            long id = ids.incrementAndGet();
            received.put(id, feedback);
            return reply(0, "Feedback saved", id);
        });

        stub.signedIn("POST", StubServer.REST + "/feedback/sticker", request -> {
            Map<String, StubServer.Part> parts = request.parts();
            StubServer.Part image = parts.get("image");
            Long id = parts.containsKey("feedbackId") ? Long.valueOf(parts.get("feedbackId").text().trim()) : null;
            JsonObject reply = new JsonObject();
            if (id == null || !received.containsKey(id) || image == null || image.bytes.length == 0) {
                reply.addProperty("status", "Failure");
                reply.addProperty("message", "Sticker or feedback id missing");
            } else {
                stickers.put(id, image);
                reply.addProperty("status", "Success");
                reply.addProperty("message", "Sticker uploaded");
            }
            return StubServer.Reply.json(200, reply);
        });
    }

    /** What is wrong with the feedback against the form, or null. */
    private static String check(JsonObject form, JsonObject feedback) {
        for (String key : new String[]{"mobileNo", "providerName", "kitStatus", "bdeName"}) {
            if (text(feedback, key).isEmpty()) {
                return key + " missing";
            }
        }
        JsonObject answers = feedback.has("feedbackQuestions") ? feedback.getAsJsonObject("feedbackQuestions") : new JsonObject();
        for (JsonElement item : form.getAsJsonArray("feedbackQuestions")) {
            String questionId = item.getAsJsonObject().getAsJsonObject("question").get("questionId").getAsString();
            JsonElement answer = answers.get(questionId);
            if (answer == null || AgentEndpoints.find(item.getAsJsonObject().get("otions"), "optionId", answer.getAsString()) == null) {
                return "Question " + questionId + " not answered";
            }
        }
        if (feedback.has("fJalvirenMaterials")) {
            for (JsonElement material : feedback.getAsJsonArray("fJalvirenMaterials")) {
                if (AgentEndpoints.find(form.get("fJalvirenMaterials"), "materialId", material.getAsString()) == null) {
                    return "Unknown material " + material;
                }
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static StubServer.Reply reply(int code, String description, Long feedbackId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("description", description);
        if (feedbackId != null) {
            reply.addProperty("feedbackId", feedbackId);
        }
        return StubServer.Reply.json(200, reply);
    }
}
