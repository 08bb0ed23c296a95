/*
 * Runs the mailer's Main in its own JVM against an in-memory GreenMail SMTP server and checks its
 * exit code and the mail delivered. Each test calls send with the server account's password; send
 * pipes a plain-text MIME body to the child and waits for it to exit.
 */
package gardavel.mailer;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

public class MainTest {
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);
    
    private int send(String password) throws Exception {
	greenMail.setUser("me@localhost", "me", password);
	// Uses the same Java home and classpath as the test; stderr is inherited, so the child's
	// errors show in the test output.
	Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "gardavel.mailer.Main",
		"mailer.properties", "Greetings", "a@localhost", "not an address", "b@localhost").redirectError(ProcessBuilder.Redirect.INHERIT).start();
	main.getOutputStream().write("Content-Type: text/plain\n\nHello.\n".getBytes());
	// Closing stdin marks the end of the body so Main can finish reading it.
	main.getOutputStream().close();
	return main.waitFor();
    } // send.
    
    @Test
    public void sendsToEveryGoodRecipient() throws Exception {
	assertEquals(0, send("secret"));
	MimeMessage[] received = greenMail.getReceivedMessages();
	// GreenMail keeps one copy per delivered recipient, so two copies mean both valid addresses
	// got the mail and "not an address" was left out.
	assertEquals(2, received.length);
	for (MimeMessage msg : received) {
	    assertEquals("Greetings", msg.getSubject());
	    assertEquals("me@localhost", msg.getFrom()[0].toString());
	    assertEquals("a@localhost, b@localhost", msg.getHeader("To", ", "));
	    assertEquals("Hello.", GreenMailUtil.getBody(msg).trim());
	} // for
    } // sendsToEveryGoodRecipient.
    
    @Test
    public void wrongPasswordSendsNothingAndFails() throws Exception {
	assertEquals(1, send("other"));
	assertEquals(0, greenMail.getReceivedMessages().length);
    } // wrongPasswordSendsNothingAndFails.
} // class MainTest.
