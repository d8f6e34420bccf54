/*
 * Part of the stub server (see StubServer): form submission: the ticket e-mail with its
 * zip. Each accepted form becomes a ticket of the agent in stub.tickets, shaped as the app's Ticket,
 * and its attachment is kept in stub.attachments under its file name.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubmitEndpoints {

    private static final String ZIP_PREFIX = "data:application/zip;base64,";
    private static final Pattern FORM_NO = Pattern.compile("Form No:([^,]+)");
    private final AtomicLong ticketNumbers = new AtomicLong(5000);

    SubmitEndpoints(final StubServer stub) throws Exception {

        stub.signedIn("POST", StubServer.AUTH + "/ticket/email", request -> {
            if (!request.header("Authorization").equals(request.header("AppKey"))
                    || !"com.jalviren.MO.merchantonboard".equals(request.header("AppName"))) {
                return StubServer.Reply.text(401, "Unauthorized");
            }
            JsonObject email = request.json().getAsJsonObject();
            String subject = email.has("subject") ? email.get("subject").getAsString() : "";
            Matcher formNo = FORM_NO.matcher(subject);
            JsonObject attachment = email.has("attachment") ? email.getAsJsonObject("attachment") : new JsonObject();
            byte[] zip = null;
            String fileName = null;
            for (Map.Entry<String, JsonElement> file : attachment.entrySet()) {
                String data = file.getValue().getAsString();
                if (data.startsWith(ZIP_PREFIX) && data.length() > ZIP_PREFIX.length()) {
                    try {
                        zip = Base64.getDecoder().decode(data.substring(ZIP_PREFIX.length()));
                        fileName = file.getKey();
                    } catch (IllegalArgumentException notBase64) {
                        zip = null;
                    }
                }
            }
            JsonObject reply = new JsonObject();
            if (!subject.startsWith("BDRep:") || !formNo.find()) {
                reply.addProperty("resCode", "0001");
                reply.addProperty("resDesc", "Subject must name the agent and the form");
                return StubServer.Reply.json(200, reply);
            }
            if (zip == null || zip.length == 0) {
                reply.addProperty("resCode", "0003");
                reply.addProperty("resDesc", "Attachment missing for form " + formNo.group(1).trim());
                return StubServer.Reply.json(200, reply);
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticketNo", String.valueOf(ticketNumbers.incrementAndGet()));
            ticket.addProperty("subject", subject);
            ticket.addProperty("created", now);
            ticket.addProperty("status", "Open - New");
            ticket.addProperty("comment", "");
            ticket.addProperty("modified", now);
            ticket.addProperty("formNo", formNo.group(1).trim());
            stub.tickets.add(ticket);
            stub.attachments.put(fileName, zip);
            reply.addProperty("resCode", "0002");
            reply.addProperty("resDesc", "Ticket " + ticket.get("ticketNo").getAsString() + " created");
            return StubServer.Reply.json(200, reply);
        });
    }
}
