/*
 * Part of the stub server (see StubServer): FAQ categories and each category's questions and
 * answers, from stubs/data/faq.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FaqEndpoints {

    FaqEndpoints(final StubServer stub) throws Exception {
        final JsonElement faq = StubServer.data("faq");

        stub.signedIn("GET", StubServer.REST + "/faq/categories", request -> {
            JsonArray categories = new JsonArray();
            for (JsonElement item : faq.getAsJsonArray()) {
                JsonObject category = new JsonObject();
                category.add("categoryId", item.getAsJsonObject().get("categoryId"));
                category.add("description", item.getAsJsonObject().get("description"));
                categories.add(category);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "Success");
            reply.addProperty("resCode", "0000");
            reply.add("faqCategories", categories);
            return StubServer.Reply.json(200, reply);
        });

        stub.signedIn("GET", StubServer.REST + "/faq/questions", request -> {
            String categoryId = request.query.get("categoryId");
            JsonObject category = categoryId == null ? null : AgentEndpoints.find(faq, "categoryId", categoryId);
            JsonObject reply = new JsonObject();
            if (category == null) {
                reply.addProperty("status", "Failure");
                reply.addProperty("resCode", "0001");
                reply.addProperty("Failure", "No FAQ found for category " + categoryId);
                return StubServer.Reply.json(200, reply);
            }
            reply.addProperty("status", "Success");
            reply.addProperty("resCode", "0000");
            reply.add("faqQuestions", category.get("questions"));
            return StubServer.Reply.json(200, reply);
        });
    }
}
