/*
 * Sends one mail message from the command line: args[0] names a properties file, args[1] is the
 * subject and any later arguments are recipients. The message body and headers are read from
 * standard input, and the session logs in with the user and password from the same properties.
 */
package gardavel.mailer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Main {
    public static class PassAuth extends Authenticator {
	protected final Properties config;
	
	public PassAuth(Properties config) {
	    super();
	    this.config = config;
	} // init.
	
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
	    // Credentials are looked up only when the server asks for authentication.
	    return new PasswordAuthentication(config.getProperty("mail.user"), config.getProperty("mail.password"));
	} // getPasswordAuthentication.
    } // class PassAuth.
    
    public static void main(String[] args) {
	try {
	    // System properties act as defaults, so keys missing from the file fall back to JVM
	    // settings.
	    final Properties properties = new Properties(System.getProperties());
	    try {
		properties.load(new BufferedInputStream(new FileInputStream(args[0])));
	    } catch (IOException ex) {
		// An unreadable file is only reported, and sending goes on with the defaults alone.
		ex.printStackTrace();
	    } // try
	    Session session = Session.getInstance(properties, new PassAuth(properties));
	    // The date and subject read from input are replaced on the next lines.
	    MimeMessage msg = new MimeMessage(session, System.in);
	    msg.setSentDate(new Date());
	    msg.setSubject(args[1]);
	    final List<Address> liste = new ArrayList<Address>(args.length);
	    for (int i = 2; i < args.length; i++) {
		try {
		    liste.add(new InternetAddress(args[i]));
		} catch (AddressException ex) {
		    // A malformed address is reported and skipped, so the valid ones still get the
		    // message.
		    ex.printStackTrace();
		} // try
	    } // for
	    msg.addRecipients(Message.RecipientType.TO, liste.toArray(new Address[liste.size()]));
	    // With no argument, the sender comes from session properties such as mail.from.
	    msg.setFrom();
	    Transport.send(msg);
	} catch (MessagingException ex) {
	    ex.printStackTrace();
	    System.exit(1);
	} // try
    } // main.
} // class Main.
