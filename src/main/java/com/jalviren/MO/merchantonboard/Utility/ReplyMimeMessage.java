/*
 * Builds messages whose threading headers are fixed by the form number while each Message-ID stays
 * new, because updateMessageID, which JavaMail calls when changes are saved, adds the current
 * milliseconds.
 */
package com.jalviren.MO.merchantonboard.Utility;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * A message in the thread of one form: its Message-ID, In-Reply-To and References are made from
 * the form number, so every update of a form joins the same conversation. compress only decides
 * the attachment's name, which MailSender sets.
 */
public class ReplyMimeMessage extends MimeMessage {

    private final String formNumber;

    public ReplyMimeMessage(Session session, boolean compress, String formNumber) throws MessagingException {
        super(session);
        // formNumber must be assigned before the setHeader calls, because threadId reads it.
        this.formNumber = formNumber;
        setHeader("In-Reply-To", threadId());
        setHeader("References", threadId());
    }

    private String threadId() {
        return "<" + formNumber + "@" + domain() + ">";
    }

    private String domain() {
        String user = session.getProperty("mail.smtp.user");
        // The domain is the text after the first '@' of mail.smtp.user; a user without '@' is used
        // whole, since indexOf returns -1 and the substring starts at 0.
        return user == null ? "localhost" : user.substring(user.indexOf('@') + 1);
    }

    @Override
    protected void updateMessageID() throws MessagingException {
        setHeader("Message-ID", "<" + formNumber + "." + System.currentTimeMillis() + "@" + domain() + ">");
    }
}
