import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.HashMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// the game's jobs, run in its real window (under Xvfb where there is no display)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class mainTest {

  // the first thread other than the Swing event thread that changed what the window shows
  public static volatile String offEventThread;

  @BeforeAll
  public static void start() throws Exception {
    RepaintManager.setCurrentManager(
      new RepaintManager() {
        @Override
        public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
          if (!SwingUtilities.isEventDispatchThread() && offEventThread == null)
            offEventThread = Thread.currentThread().getName();
          super.addDirtyRegion(c, x, y, w, h);
        }
      }
    );
    main.main(new String[0]);
    // wait until the event thread has built the window
    SwingUtilities.invokeAndWait(() -> {});
  }

  @BeforeEach
  public void watch() {
    offEventThread = null;
  }

  // lays a new table: the player's card values, then the dealer's
  public static Card[] table(int[] player, int[] dealer) {
    main.cards = new Card[52];
    int i = 0;
    for (int value : player) main.cards[i++] = card("player", value);
    for (int value : dealer) main.cards[i++] = card("dealer", value);
    return main.cards;
  }

  public static Card card(String owner, int value) {
    Card card = new Card(owner);
    card.value = value;
    return card;
  }

  // waits for the game's message dialog, reads it and presses OK
  public static String answerDialog() throws Exception {
    for (int i = 0; i < 50; i++) {
      for (Window window : Window.getWindows()) if (window instanceof JDialog && window.isShowing()) {
        JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return (String) pane.getMessage();
      }
      Thread.sleep(100);
    }
    return fail("no dialog came up");
  }

  // waits for a round to be dealt: player, dealer, player, then Stay is enabled
  public static void waitForDeal() throws Exception {
    for (int i = 0; i < 40; i++) {
      if (main.stayButton.isEnabled() && main.getCardCount("player") == 2 && main.getCardCount("dealer") == 1) {
        // let the deal's last step, which still checks the hand, end on the event thread
        SwingUtilities.invokeAndWait(() -> {});
        return;
      }
      Thread.sleep(100);
    }
    fail("no round was dealt");
  }

  @Test
  @Order(1)
  public void startDealsTheFirstCards() throws Exception {
    waitForDeal();
    assertEquals("Black Jack by Sam", main.frame.getTitle());
    assertNotNull(main.frame.getIconImage());
    assertEquals("dealer", main.cards[1].owner);
    assertNull(main.cards[3]);
    // Hit stays disabled when the first two cards make 21
    assertEquals(main.getPoints("player") != 21, main.hitButton.isEnabled());
    assertNull(offEventThread, "the cards were dealt off the Swing event thread");
  }

  @Test
  public void hitAddsAPlayerCardUntil21OrABust() throws Exception {
    table(new int[] { 2, 3 }, new int[] { 5 });
    SwingUtilities.invokeAndWait(main::hit);
    assertEquals(3, main.getCardCount("player"));
    assertEquals("player", main.cards[3].owner);
    assertTrue(main.stayButton.isEnabled());

    // exactly 21 disables Hit only
    table(new int[] { 10, 9, 2 }, new int[] { 5 });
    SwingUtilities.invokeAndWait(() -> {
      main.hitButton.setEnabled(true);
      main.checkBustOrBlackjack();
    });
    assertFalse(main.hitButton.isEnabled());
    assertTrue(main.stayButton.isEnabled());

    // from 21 without an ace any card busts
    SwingUtilities.invokeAndWait(main::hit);
    assertFalse(main.stayButton.isEnabled());
    assertEquals("You busted! Dealer wins.", answerDialog());
    waitForDeal();
    assertNull(offEventThread, "the bust was handled off the Swing event thread");
  }

  @Test
  public void stayLetsTheDealerDrawTo17() throws Exception {
    // at 16 the dealer takes one card, which brings it to 17 or more
    Card[] cards = table(new int[] { 10, 8 }, new int[] { 16 });
    SwingUtilities.invokeAndWait(main::stay);
    assertFalse(main.hitButton.isEnabled() || main.stayButton.isEnabled());
    assertTrue(answerDialog().startsWith("The winner is: "));
    assertEquals("dealer", cards[3].owner);
    assertNull(cards[4]);
    waitForDeal();

    // at 17 the dealer stands
    cards = table(new int[] { 10, 8 }, new int[] { 17 });
    SwingUtilities.invokeAndWait(main::stay);
    assertEquals("The winner is: player", answerDialog());
    assertNull(cards[3]);
    waitForDeal();
    assertNull(offEventThread, "the dealer played off the Swing event thread");
  }

  @Test
  public void getPointsCountsAcesAsElevenOrOne() {
    table(new int[] { 10, 10 }, new int[] { 11, 11, 9 });
    assertEquals(20, main.getPoints("player"));
    assertEquals(21, main.getPoints("dealer"));
    table(new int[] { 11, 10 }, new int[] { 11, 5, 10 });
    assertEquals(21, main.getPoints("player"));
    assertEquals(16, main.getPoints("dealer"));
    table(new int[] { 10, 11, 11 }, new int[0]);
    assertEquals(12, main.getPoints("player"));
  }

  @Test
  public void getWinnerNamesTheWinner() throws Exception {
    Object cases[][] = {
      { 22, 23, "no one" },
      { 22, 18, "dealer" },
      { 18, 22, "player" },
      { 19, 18, "player" },
      { 18, 19, "dealer" },
      { 21, 21, "no one (two blackjacks)" },
      { 18, 18, "idk, here are the points - player: 18, dealer: 18" },
    };
    for (Object c[] : cases) {
      table(new int[] { (int) c[0] }, new int[] { (int) c[1] });
      SwingUtilities.invokeLater(main::getWinner);
      assertEquals("The winner is: " + c[2], answerDialog());
      waitForDeal();
    }
  }

  @Test
  public void cardsComeFromTheWholeDeck() {
    // 13 ranks: 2 to 9 and the ace once each, 10, jack, queen and king count 10
    HashMap<Integer, Integer> counts = new HashMap<>();
    for (int i = 0; i < 1300; i++) counts.merge(new Card("player").value, 1, Integer::sum);
    assertEquals(10, counts.size());
    for (int value = 2; value <= 11; value++) assertTrue(counts.containsKey(value), "value " + value);
    assertTrue(counts.get(10) > 2 * counts.get(11));
  }
}
