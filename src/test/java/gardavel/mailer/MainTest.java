package gardavel.mailer;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

public class MainTest {
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);
    
    private MimeMessage[] send(String password) {
	greenMail.setUser("me@localhost", "me", password);
	System.setIn(new ByteArrayInputStream("Content-Type: text/plain\n\nHello.\n".getBytes()));
	Main.main(new String[] {"mailer.properties", "Greetings", "a@localhost", "not an address", "b@localhost"});
	return greenMail.getReceivedMessages();
    } // send.
    
    @Test
    public void sendsToEveryGoodRecipient() throws Exception {
	MimeMessage[] received = send("secret");
	assertEquals(2, received.length);
	for (MimeMessage msg : received) {
	    assertEquals("Greetings", msg.getSubject());
	    assertEquals("me@localhost", msg.getFrom()[0].toString());
	    assertEquals("a@localhost, b@localhost", msg.getHeader("To", ", "));
	    assertEquals("Hello.", GreenMailUtil.getBody(msg).trim());
	} // for
    } // sendsToEveryGoodRecipient.
    
    @Test
    public void wrongPasswordSendsNothing() {
	assertEquals(0, send("other").length);
    } // wrongPasswordSendsNothing.
} // class MainTest.
