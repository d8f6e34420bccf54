/*
 * Sends a reply email for a merchant's form ticket over SMTP with JavaMail. The body is the
 * merchant's BDE comment and the attachment is the file at the folder path. sendMail builds the
 * message on the calling thread through createMessage, which also stores the SMTP transport in a
 * field. SendMailTask then connects, sends and closes that transport off the main thread. On
 * success the task shows a toast, deletes the attachment file, finishes the
 * UpdateFormTicketActivity and deletes the draft.
 */
package com.jalviren.MO.merchantonboard.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.jalviren.MO.merchantonboard.Activities.UpdateFormTicketActivity;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.Utility.ReplyMimeMessage;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender {

    /**
     * The mail server and its account, from the settings mo.smtpHost, mo.smtpPort, mo.smtpUser
     * and mo.smtpPassword.
     */
    public static String smtpHost=System.getProperty("mo.smtpHost","smtp.onboarding.example");
    public static String smtpPort=System.getProperty("mo.smtpPort","587");
    public static String smtpUser=System.getProperty("mo.smtpUser","mo.apps@onboarding.example");
    public static String smtpPassword=System.getProperty("mo.smtpPassword","YOUR_SMTP_PASSWORD");
    /**
     * Set by createMessage and used by SendMailTask, so a task can only run after createMessage
     * has returned a message.
     */
    Transport transport;
    Context context;
    String comment;
    MerchantPOJO merchant;
    MerchantDbHelper merchantDb;

    private static String logTag= MailSender.class.getSimpleName();

    public MailSender(String comment,MerchantPOJO merchant, UpdateFormTicketActivity activity)
    {
        this.comment=comment;
        this.context=activity;
        this.merchant=merchant;
        this.merchantDb = new MerchantDbHelper(activity);
    }

    /**
     * Returns null after logging any failure, and sendMail then sends nothing. The compress flag
     * is passed to ReplyMimeMessage and also decides the attachment name.
     */
    private Message createMessage(String body,boolean compress)
     {
         try
         {
             SharedPreferences prefs = context.getSharedPreferences("AgentCredentials", context.MODE_PRIVATE);
             // These properties are written into the JVM-wide System properties object, so the
             // SMTP settings stay in place for every later use of it.
             Properties props = System.getProperties();
             props.put("mail.smtp.starttls.enable", "true");
             props.put("mail.smtp.host", smtpHost);
             props.put("mail.smtp.user", smtpUser);
             props.put("mail.smtp.password", smtpPassword);
             props.put("mail.smtp.port", smtpPort);
             props.put("mail.smtp.auth", "true");
             props.put("mail.transport.protocol", "smtp");

             Authenticator authenticator = new Authenticator()
             {
                 @Override
                 protected PasswordAuthentication getPasswordAuthentication()
                 {
                        return new PasswordAuthentication(smtpUser, smtpPassword);
                 }
             };

             Session session = Session.getInstance(props,authenticator);
             // The message is built around the form number. For agent A, form 123 and ticket 77,
             // the subject set below reads MO A | BDRep:A, Form No:123 #77.
             MimeMessage reply = new ReplyMimeMessage(session,compress,merchant.getFormNumber());
             // The sender's display name comes from the agentEmail preference and defaults to an
             // empty name.
             reply.setFrom(new InternetAddress("mo.apps@onboarding.example",prefs.getString("agentEmail","")));
             //Recipient's email ID
             reply.addRecipient(Message.RecipientType.TO, new InternetAddress("mo.apps@onboarding.example"));

             //Set Subject: header field
             reply.setSubject("MO "+AppUtils.getAgentName(context) +" | BDRep:"+AppUtils.getAgentName(context)+", Form No:"+merchant.getFormNumber()+" #"+merchant.getTicketNo());


             // A null folder path becomes an empty path, which names no existing file, so the
             // message then goes out with the body only.
             String path="";
             if(merchant.getFolderPath()==null)
                 path="";
             else
                path=merchant.getFolderPath();
             File attachLocation = new File(path);
             Multipart multipart = new MimeMultipart();

             javax.mail.internet.MimeBodyPart messageBodyPart = new MimeBodyPart();
             messageBodyPart.setText(body);
             multipart.addBodyPart(messageBodyPart);

             // Add attachment
             if(attachLocation!=null && attachLocation.exists())
             {
                 javax.mail.internet.MimeBodyPart attachPart = new MimeBodyPart();
                 FileDataSource source = new FileDataSource(path);
                 attachPart.setDataHandler(new DataHandler(source));
                 // sendMail always passes false, so the attachment name carries today's date and a
                 // trailing underscore: form 123 becomes 123_, then the date, then _.zip.
                 if(compress)
                    attachPart.setFileName(merchant.getFormNumber() + ".zip");

                 else
                    attachPart.setFileName(merchant.getFormNumber()+"_"+ AppUtils.getTodayDateString()+"_"+".zip");
                 multipart.addBodyPart(attachPart);
             }
             reply.setContent(multipart);
             // The transport is only created here; it is connected later inside the task.
             transport = session.getTransport("smtp");
             return reply;
         }catch (MessagingException | UnsupportedEncodingException | NullPointerException exception) {
             Log.e(logTag,"MessagingException:"+exception.toString());
         } catch (Exception exception) {
             Log.e(logTag,"Exception:"+exception.toString());
         }
         return null;
    }

    public void sendMail() {
        String body;

        // A missing BDE comment is sent as the text NA.
        if (merchant.getBdeComment() == null) {
            body = "NA";
        } else {
            body = merchant.getBdeComment();
        }
        // When createMessage fails it returns null, so no task starts and the user gets no toast.
        Message reply = createMessage(body, false);
        if(reply!=null)
          new SendMailTask(reply).execute(new Message[0]);

    }

    /**
     * A raw AsyncTask whose overrides at the end forward to typed helpers: doInBackground goes to
     * sendInBackground and onPostExecute goes to onSendResult. It sends the message given to its
     * constructor, not the array passed to execute.
     */
    public class SendMailTask extends AsyncTask {
        private Message message;
        public SendMailTask(Message message)
        {
            this.message=message;
        }

        @Override
        protected void onPreExecute() {
        }

        protected String sendInBackground(Message... messages) {
            String result;
            try {
                // Connects with an explicit host, user and password, then sends to the message's
                // own recipients. The result is the string success or failed, and the transport is
                // closed in every case.
                transport.connect(smtpHost, smtpUser, smtpPassword);
                transport.sendMessage(message, message.getAllRecipients());
                result = "success";
            } catch (Exception e) {
                Log.e(logTag, "SMTP Exception Log : " + e.getMessage());
                result = "failed";
            } finally {
                try {
                    transport.close();
                } catch (Exception e) {
                    Log.e(logTag, "SMTP Exception Log : " + e.getMessage());
                }
            }
            return result;
        }

        public void ignoreProgress(String... values) {
        }
        /**
         * Runs on the main thread after the send. On success the steps run in order: toast, delete
         * the attachment, finish the activity, delete the draft. An exception in any step is
         * logged and the steps after it are skipped.
         */
        public void onSendResult(String sendResult) {
            try {
                if(sendResult.equalsIgnoreCase("success"))
                {
                    AppHelper.showToastResId(context,R.string.success_delivered);
                    // A null folder path is passed to deleteFile as an empty path.
                    AppUtils.deleteFile(merchant.getFolderPath()==null?"":merchant.getFolderPath());
                    ((UpdateFormTicketActivity)context).dismissAndFinish();
                    merchantDb.deleteDraft(merchant);
                }
                else
                    AppHelper.showToastResId(context,R.string.try_later);
            } catch (NullPointerException | SQLiteConstraintException exp) {
                Log.e(logTag, exp.toString());
            }catch (SQLiteException ex) {
                Log.e(logTag, ""+ex.toString());
            } catch (Exception e) {
                Log.e(logTag, ""+e.toString());
            }
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // params is the Message array handed to execute, so the cast succeeds.
            return sendInBackground((Message[]) params);
        }
        @Override
        public void onProgressUpdate(Object[] values) {
            ignoreProgress((String[]) values);
        }
        @Override
        public void onPostExecute(Object result) {
            onSendResult((String) result);
        }
    }

}
