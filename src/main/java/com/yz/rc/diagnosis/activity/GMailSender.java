/*
 * Sends one plain-text email over authenticated SMTP with JavaMail. An Authenticator supplies the
 * account given to the constructor whenever the session asks for it. Host and port come from
 * system properties read on every send, and failures surface as exceptions from Transport.send.
 */
package com.yz.rc.diagnosis.activity;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 通过SMTP发送邮件。服务器和端口取系统属性mail.smtp.host、mail.smtp.port，端口465时用SSL。
 */
public class GMailSender {

	private String user;
	private String password;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * @param recipients 收件人，多个用逗号分隔
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		// Because the method is synchronized, concurrent calls on one instance send one at a time.
		String port = System.getProperty("mail.smtp.port", "465");
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.mail.example"));
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", "true");
		// SSL is on only when the port string is exactly "465"; "587" or any other value connects
		// without it.
		props.put("mail.smtp.ssl.enable", String.valueOf("465".equals(port)));
		Session session = Session.getInstance(props, new javax.mail.Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject);
		message.setText(body);
		Transport.send(message);
	}
}
