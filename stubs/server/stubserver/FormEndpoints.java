/*
 * Part of the stub server (see StubServer): page 1 of the form (issue 8): the plans list, served
 * from stubs/data/plans.json to signed-in agents.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FormEndpoints {

    FormEndpoints(final StubServer stub) throws Exception {
        final JsonElement plans = StubServer.data("plans");

        stub.route("GET", StubServer.REST + "/plans", request -> {
            if (stub.agentOf(request) == null) {
                return StubServer.Reply.text(401, "Unauthorized");
            }
            JsonObject reply = new JsonObject();
            reply.add("plans", plans);
            return StubServer.Reply.json(200, reply);
        });
    }
}
