import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class main {

  public static Card cards[] = new Card[52];
  public static JFrame frame;
  public static JPanel gamePanel;
  public static JButton hitButton;
  public static JButton stayButton;

  public static void window() {
    frame = new JFrame("Black Jack by Sam");
    frame.setSize(600, 500);
    frame.setDefaultCloseOperation(frame.EXIT_ON_CLOSE);
    frame.setLocationRelativeTo(null);

    // disallow resize
    frame.setResizable(false);

    // Load the icon image from the resources folder
    var url = main.class.getResource("/cards/spades.png");
    frame.setIconImage(new ImageIcon(url).getImage());

    // Create a panel for the main game area
    gamePanel =
      new JPanel() {
        @Override
        public void paintComponent(Graphics g) {
          super.paintComponent(g);

          // draw the two hands of the dealer and player
          draw(g);
        }
      };

    // create a green background
    gamePanel.setBackground(new Color(33, 156, 70));

    // With no layout manager, the buttons are positioned only by their setBounds calls.
    gamePanel.setLayout(null);

    // create a button to hit; every time it's pressed a new card is added
    // for the player
    hitButton =
      new JButton("Hit") {
        @Override
        protected void paintComponent(Graphics g) {
          // A copy of the Graphics is used so the hint and colour do not carry over into
          // super.paintComponent, which draws the label on top.
          Graphics2D g2 = (Graphics2D) g.create();
          // Enable antialiasing
          g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
          );
          g2.setColor(getBackground());
          // Adjust corner radius as needed
          g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 24, 24);
          g2.dispose();
          super.paintComponent(g);
        }
      };

    hitButton.setBounds(150, 400, 120, 36);

    hitButton.addActionListener(e -> hit());
    // The default fill is turned off so the rounded background painted above is not covered.
    hitButton.setContentAreaFilled(false);
    hitButton.setBorderPainted(false);
    hitButton.setBackground(new Color(0, 0, 0));
    hitButton.setForeground(new Color(255, 255, 255));
    hitButton.addMouseListener(
      new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
          // paintComponent fills with the current background, so changing it here gives the hover
          // shade.
          hitButton.setBackground(new Color(50, 50, 50));
        }

        @Override
        public void mouseExited(MouseEvent e) {
          hitButton.setBackground(new Color(0, 0, 0));
        }
      }
    );
    hitButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

    // make the hit button non-clickable
    hitButton.setEnabled(false);

    gamePanel.add(hitButton);

    // create a button for 'stay'
    stayButton =
      new JButton("Stay") {
        @Override
        protected void paintComponent(Graphics g) {
          Graphics2D g2 = (Graphics2D) g.create();
          // Enable antialiasing
          g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
          );
          g2.setColor(getBackground());
          // Adjust corner radius as needed
          g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 24, 24);
          g2.dispose();
          super.paintComponent(g);
        }
      };

    stayButton.setBounds(350, 400, 120, 36);

    stayButton.addActionListener(e -> stay());
    stayButton.setContentAreaFilled(false);
    stayButton.setBorderPainted(false);
    stayButton.setBackground(new Color(0, 0, 0));
    stayButton.setForeground(new Color(255, 255, 255));

    stayButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

    stayButton.addMouseListener(
      new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
          stayButton.setBackground(new Color(50, 50, 50));
        }

        @Override
        public void mouseExited(MouseEvent e) {
          stayButton.setBackground(new Color(0, 0, 0));
        }
      }
    );

    // make stay button non-clickable until the first cards are handed out
    stayButton.setEnabled(false);

    gamePanel.add(stayButton);

    // Add the game panel to the frame
    frame.add(gamePanel);

    frame.setVisible(true);

    // hand out the first cards
    handOutFirstCards();
  }

  // paint components to draw the cards
  public static void draw(Graphics g) {
    int playerCards = 0;
    int dealerCards = 0;

    for (int i = 0; i < cards.length; i++) {
      // if the card is not null
      if (cards[i] != null) {
        // get cards image
        BufferedImage image = cards[i].image;

        // Cards are placed in array order per owner, so the nth card of a hand sits at x = 50 +
        // 120 * n. The third player card lands at x = 290 in the player row at y = 220. Other
        // owners are not drawn.
        switch (cards[i].owner) {
          case "player":
            g.drawImage(image, 50 + 120 * playerCards, 220, 100, 141, gamePanel);
            playerCards++;
            break;
          case "dealer":
            g.drawImage(image, 50 + 120 * dealerCards, 40, 100, 141, gamePanel);
            dealerCards++;
            break;
        }
      }
    }
  }

  // when hit button is pushed, create a new player card and add it to the
  // first empty slot
  public static void hit() {
    // The card goes into the first empty slot. If all 52 slots are filled, nothing is added.
    for (int i = 0; i < cards.length; i++) if (cards[i] == null) {
      cards[i] = new Card("player");

      // repaint the gamePanel to make the new card appear
      gamePanel.repaint();

      // check if the player has busted or a blackjack
      checkBustOrBlackjack();

      break;
    }
  }

  // if the player busts, end the hand; on 21 no more hits are allowed
  public static void checkBustOrBlackjack() {
    if (getPoints("player") > 21) {
      // disable hit/stay button
      hitButton.setEnabled(false);
      stayButton.setEnabled(false);
      // wait 1000ms and then run JOption message saying player busted
      Timer timer = new Timer();
      timer.schedule(
        new TimerTask() {
          @Override
          public void run() {
            if (handedToEventThread(this)) return;
            JOptionPane.showMessageDialog(
              frame,
              "You busted! Dealer wins."
            );
            // reset the game
            reset();
            // end the timer's thread
            timer.cancel();
          }
        },
        1000
      );
    }
    // On exactly 21 only hit is disabled, so stay remains the way to hand over to the dealer.
    if (getPoints("player") == 21) {
      // disable hitbutton
      hitButton.setEnabled(false);
    }
  }

  // disable hit/stay buttons
  // this will call the dealer to start his turn
  public static void stay() {
    hitButton.setEnabled(false);
    stayButton.setEnabled(false);

    // dealer should be allowed to hit until he has 17 or more
    dealer();
  }

  public static void dealer() {
    // dealer hits everytime until it has 17 or over
    // use timer to make dealer hit once every secound
    Timer dealerTimer = new Timer();
    dealerTimer.scheduleAtFixedRate(
      new TimerTask() {
        @Override
        public void run() {
          if (handedToEventThread(this)) return;
          // The dealer stands on 17 or more and otherwise takes one card per tick, with the first
          // check one second after staying.
          if (getPoints("dealer") > 16) {
            // getWinner shows a modal dialog and resets before cancel runs. The timer's single
            // thread is blocked meanwhile, so no further tick deals a card.
            getWinner();
            dealerTimer.cancel();
          } else {
            dealerHit();
          }
        }
      },
      1000,
      1000
    );
  }

  public static void dealerHit() {
    // create a new card and add it to the first empty slot
    Card card = new Card("dealer");

    for (int i = 0; i < cards.length; i++) if (cards[i] == null) {
      cards[i] = card;
      gamePanel.repaint();
      break;
    }
  }

  public static void getWinner() {
    int player = getPoints("player");
    int dealer = getPoints("dealer");

    String winner = "";

    // Bust checks must come before the point comparisons, or a busted hand with more points would
    // win.
    if (player > 21 && dealer > 21) winner = "no one";
    else if (player > 21) winner = "dealer";
    else if (dealer > 21) winner = "player";
    else if (player > dealer) winner = "player";
    else if (dealer > player) winner = "dealer";
    else if (dealer == player && dealer == 21) winner = "no one (two blackjacks)";
    else winner = "idk, here are the points - player: " + player + ", dealer: " + dealer;

    JOptionPane.showMessageDialog(frame, "The winner is: " + winner);
    reset();
  }

  public static void reset() {
    // Replacing the array drops every card of both hands at once.
    cards = new Card[52];
    gamePanel.repaint();

    // The buttons stay disabled until handOutFirstCards has dealt the third card.
    hitButton.setEnabled(false);
    stayButton.setEnabled(false);

    handOutFirstCards();
  }

  public static int getPoints(String person) {
    int ammountWithoutAce = 0;
    int aceCount = 0;

    for (int i = 0; i < cards.length; i++) {
      // if the card is not null
      if (cards[i] != null) {
        // if the card owner is the one we are looking for
        if (cards[i].owner.equals(person)) {
          // if the card is an ace, increase aceCount
          if (cards[i].value == 11) aceCount++;
          else ammountWithoutAce += cards[i].value;
        }
      }
    }

    /*
     * aces are special - they can be 1 or 11, so we need to check how many aces
     * we have and how many aces value to use
     *
     * there is a very special case, where we have ace and 10-value, the ace will
     * take the value 11, if we add it to a 5-value, the ace will take the value
     * 1
     */

    switch (aceCount) {
      case 0:
        return ammountWithoutAce;
      // Only one ace can ever count 11, because two at 11 already make 22. Each case adds one ace
      // as 11 and the rest as 1, or every ace as 1 if that would pass 21: 9 plus two aces gives 9
      // + 12 = 21, but 10 plus two aces gives 10 + 2 = 12.
      case 1:
        return (ammountWithoutAce + 11) > 21
          ? ammountWithoutAce + 1
          : ammountWithoutAce + 11;
      case 2:
        if ((ammountWithoutAce + 12) > 21) return ammountWithoutAce + 2;
        return ammountWithoutAce + 12;
      case 3:
        if ((ammountWithoutAce + 13) > 21) return ammountWithoutAce + 3;
        return ammountWithoutAce + 13;
      // More than four aces for one owner falls through to the fallback value below.
      case 4:
        if ((ammountWithoutAce + 14) > 21) return ammountWithoutAce + 4;
        return ammountWithoutAce + 14;
    }
    // should never happen
    return 502;
  }

  // function to hand out the first three cards
  // 2 cards to player, 1 to dealer
  public static void handOutFirstCards() {
    // use timer to make everything happen
    Timer timer = new Timer();
    timer.scheduleAtFixedRate(
      new TimerTask() {
        // count starting at zero
        private int cardIndex = 0;

        @Override
        public void run() {
          if (handedToEventThread(this)) return;
          // cardIndex doubles as the slot index, which relies on cards having been emptied before
          // dealing. Cards arrive at 0.5 s (player), 1.5 s (dealer) and 2.5 s (player).
          switch (cardIndex) {
            case 0:
              cards[cardIndex] = new Card("player");
              break;
            case 1:
              cards[cardIndex] = new Card("dealer");
              break;
            case 2:
              cards[cardIndex] = new Card("player");
              // enable hit and stay buttons again now the first cards have
              // been handed out
              hitButton.setEnabled(true);
              stayButton.setEnabled(true);
              // check for bust or blackjack
              checkBustOrBlackjack();
              // cancel the timer
              timer.cancel();
              break;
          }
          gamePanel.repaint();
          cardIndex++;
        }
      },
      500,
      1000
    );
  }

  // a timer's task runs again on the Swing event thread, which paints the cards, while the
  // timer's own thread waits for it and then returns
  public static boolean handedToEventThread(TimerTask task) {
    if (SwingUtilities.isEventDispatchThread()) return false;
    try {
      SwingUtilities.invokeAndWait(task);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return true;
  }

  public static int getCardCount(String owner) {
    int count = 0;
    for (int i = 0; i < cards.length; i++)
      if (cards[i] != null && cards[i].owner.equals(owner)) count++;
    return count;
  }

  public static void main(final String args[]) {
    // The window is built on the Swing event thread.
    SwingUtilities.invokeLater(() -> window());
  }
}
