/*
 * Part of the stub server (see StubServer): sign-in against the agents of stubs/data/agents.json,
 * and the terminal and bank-account checks against stubs/data/terminals.json and accounts.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicLong;

public class AgentEndpoints {

    /** Sessions last this long. */
    public static final long SESSION_SECONDS = 4 * 3600;
    private final AtomicLong traces = new AtomicLong(100000000000L);

    AgentEndpoints(final StubServer stub) throws Exception {
        final JsonElement agents = StubServer.data("agents");
        final JsonElement terminals = StubServer.data("terminals");
        final JsonElement accounts = StubServer.data("accounts");

        stub.route("POST", StubServer.REST + "/login", request -> {
            JsonObject login = request.json().getAsJsonObject();
            JsonObject agent = find(agents, "userId", login.get("userId").getAsString());
            JsonObject reply = new JsonObject();
            if (agent == null || !sha256(agent.get("password").getAsString()).equals(login.get("password").getAsString())) {
                reply.addProperty("resCode", "9999");
                reply.addProperty("resDesc", "Invalid user id or password");
                return StubServer.Reply.json(200, reply);
            }
            reply.addProperty("resCode", "0000");
            reply.addProperty("resDesc", "Welcome " + agent.get("agentName").getAsString());
            for (String key : new String[]{"agentName", "agentEmailId", "agentMob", "lgCode", "lcCode", "userRoleId"}) {
                reply.add(key, agent.get(key));
            }
            reply.addProperty("token", stub.tokens.issue(agent.get("userId").getAsString(), SESSION_SECONDS));
            return StubServer.Reply.json(200, reply);
        });

        stub.signedIn("POST", StubServer.REST + "/terminal/verify", request -> {
            String terminalId = request.json().getAsJsonObject().get("terminalId").getAsString();
            JsonObject terminal = find(terminals, "terminalId", terminalId);
            JsonObject reply = new JsonObject();
            boolean active = terminal != null && "Active".equals(terminal.get("status").getAsString());
            reply.addProperty("message", active ? "Success" : "Failure");
            reply.addProperty("status", terminal == null ? "Not Found" : terminal.get("status").getAsString());
            reply.addProperty("storeName", active ? terminal.get("storeName").getAsString() : "");
            return StubServer.Reply.json(200, reply);
        });

        // Body: the JSON string "accountNo!IFSC!natureOfAccount"; reply STATUS!code!TRACE[!BENEFICIARY],
        // or the account's own "reply" where it has one (a bank that answers without a trace).
        stub.signedIn("POST", StubServer.REST + "/account/verify", request -> {
            String[] params = request.json().getAsString().split("!");
            JsonObject account = find(accounts, "accountNo", params[0]);
            if (account != null && account.has("reply")) {
                return StubServer.Reply.text(200, account.get("reply").getAsString());
            }
            long trace = traces.incrementAndGet();
            if (account == null || params.length < 2 || !account.get("ifsc").getAsString().equalsIgnoreCase(params[1])) {
                return StubServer.Reply.text(200, "FAILED!01!" + trace);
            }
            return StubServer.Reply.text(200, "SUCCESS!00!" + trace + "!" + account.get("beneficiary").getAsString());
        });
    }

    static JsonObject find(JsonElement list, String key, String value) {
        for (JsonElement item : list.getAsJsonArray()) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
