/*
 * Part of the stub server (see StubServer): page 1 of the form: the plans list, served
 * from stubs/data/plans.json to signed-in agents.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FormEndpoints {

    FormEndpoints(final StubServer stub) throws Exception {
        final JsonElement plans = StubServer.data("plans");

        stub.signedIn("GET", StubServer.REST + "/plans", request -> {
            JsonObject reply = new JsonObject();
            reply.add("plans", plans);
            return StubServer.Reply.json(200, reply);
        });
    }
}
