/*
 * Part of the stub server (see StubServer): form history: an agent's tickets, those
 * that form submissions created and those seeded from stubs/data/tickets.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class HistoryEndpoints {

    HistoryEndpoints(final StubServer stub) throws Exception {

        // Body {"subject":"<agentName>"}: the tickets whose subject names that agent as BDRep.
        stub.signedIn("POST", StubServer.AUTH + "/tickets", request -> {
            String rep = "BDRep:" + request.json().getAsJsonObject().get("subject").getAsString() + ",";
            JsonArray found = new JsonArray();
            synchronized (stub.tickets) {
                for (JsonObject ticket : stub.tickets) {
                    if (ticket.get("subject").getAsString().contains(rep)) {
                        found.add(ticket);
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("resCode", "0000");
            reply.addProperty("resDesc", found.size() + " tickets");
            reply.add("tickets", found);
            return StubServer.Reply.json(200, reply);
        });
    }
}
