import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

// one card of a 52-card deck, picked at random for its owner ("player" or "dealer")
public class Card {

  public String owner;
  public int value;
  public BufferedImage image;

  public Card(String owner) {
    String ranks[] = { "2", "3", "4", "5", "6", "7", "8", "9", "10", "jack", "queen", "king", "ace" };
    String suits[] = { "clubs", "diamonds", "hearts", "spades" };
    int rank = (int) (Math.random() * ranks.length);
    String suit = suits[(int) (Math.random() * suits.length)];

    this.owner = owner;
    // 2 to 10 count their number, jack, queen and king 10, an ace 11
    value = rank == 12 ? 11 : Math.min(rank + 2, 10);

    // load the card's image from the resources folder
    try {
      image = ImageIO.read(Card.class.getResource("/cards/" + ranks[rank] + "_of_" + suit + ".png"));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
