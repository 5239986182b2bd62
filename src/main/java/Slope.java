/*
 * Holds one race: the player, rival penguins and ramps share one sprites array that update
 * advances and paint draws in insertion order, while a camera follows the player. Positions are
 * fixed-point world units, with viewWidth by viewHeight units spanning the viewport, and scale
 * converts them to pixels. createPlayer must run before update or paint, which both read the
 * player. Each update moves the sprites, recomputes rank until the finish line, recycles the two
 * trees and then moves the camera; paint layers back tree, slope image, finish line, sprites and
 * front tree inside the viewport.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The slope level.
 */
public final class Slope
{
    public static final Random random = new Random();
    /**
     * World size in the units the slope image spans; the constructor turns it into viewWidth and
     * viewHeight.
     */
    public static int worldWidth = 1000;
    public static int worldHeight = 1000;
    /**
     * Static, so each new Slope overwrites them for all readers.
     */
    public static int viewWidth;
    public static int viewHeight;
    public static int marginX = 250;
    public static int marginY = 450;
    /**
     * Fixed-point x coordinate of the finish line, where the track ends; rank and the active count
     * are computed until the player passes it, so they keep the final placing.
     */
    public static long finishLineX = FixedMath.toFixed(-30000);
    private Actor[] sprites;
    private Penguin[] rivals;
    private Jumper[] ramps;
    private Yeti player;
    private Camera camera;
    private Rect clipBounds;
    private Rect viewport;

    private Image slopeImage;
    private int slopeHeight;
    private Image treeImage;

    long fixedMarginX;
    long fixedMarginY;

    private long backTreeX;
    private long backTreeY;
    private long frontTreeX;
    private long frontTreeY;
    private long treeWidth;
    private long treeHeight;
    private int style;
    private int styleTotal;
    private int landings;
    private int points;
    private int penguinHits;
    private int rank;
    private int activeCount;

    /**
     * Multiplies before dividing in int and truncates toward zero: scale(250, 880, 176) is 50.
     */
    public static int scale(int value, int s1, int s2) {
        return value * s2 / s1;
    }

    public Slope(Rect viewport) {
        this.viewport = viewport;

        clipBounds = new Rect();
        sprites = new Actor[0];
        rivals = new Penguin[0];
        ramps = new Jumper[0];
        camera = new Camera(this);

        try {
            slopeImage = ImageCache.instance.loadImage("slope.png");
            slopeHeight = slopeImage.getHeight();
            // Units visible across the viewport: a 200-pixel-wide image in a 176-pixel viewport
            // gives 1000 * 176 / 200 = 880, so 1000 units draw as the full image width.
            viewWidth = scale(worldWidth, slopeImage.getWidth(),
                viewport.getWidth());

            viewHeight = scale(worldHeight, slopeImage.getHeight(),
                viewport.getHeight());

            treeImage = ImageCache.instance.loadImage("tree.png");
            // Converts the tree image size from pixels to world units, the reverse of the drawing
            // scale: 40 pixels with viewWidth 880 over 176 pixels is 200 units.
            treeWidth = FixedMath.toFixed(scale(treeImage.getWidth(),
                        viewport.width, viewWidth));

            treeHeight = FixedMath.toFixed(scale(treeImage.getHeight(),
                        viewport.height, viewHeight));
        } catch (Exception e) {
            e.printStackTrace();
        }

        backTreeX = FixedMath.toFixed(-500);
        backTreeY = FixedMath.toFixed(175);
        frontTreeX = FixedMath.toFixed(-100);
        frontTreeY = FixedMath.toFixed(300);

        fixedMarginX = FixedMath.toFixed(marginX);
        fixedMarginY = FixedMath.toFixed(marginY);
    }

    public final int getStyle() {
        return style;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final int getStyleTotal() {
        return styleTotal;
    }

    public final void setStyleTotal(int styleTotal) {
        this.styleTotal = styleTotal;
    }

    public final int getPoints() {
        return points;
    }

    public final void setPoints(int points) {
        this.points = points;
    }

    public final int getLandings() {
        return landings;
    }

    public final void setLandings(int landings) {
        this.landings = landings;
    }

    public final int getPenguinHits() {
        return penguinHits;
    }

    public final void setPenguinHits(int penguinHits) {
        this.penguinHits = penguinHits;
    }

    public final Rect getViewport() {
        return viewport;
    }

    public final Camera getCamera() {
        return camera;
    }

    public final Jumper[] getRamps() {
        return ramps;
    }

    public final Yeti getPlayer() {
        return player;
    }

    public final int getActiveCount() {
        return activeCount;
    }

    public final int getRank() {
        return rank;
    }

    public final Yeti createPlayer() {
        // Repeated calls return the existing player, so it is added to sprites once.
        if (player != null) {
            return player;
        }

        player = new Yeti(this);
        player.setPosX(FixedMath.toFixed(0));
        player.setPosY(FixedMath.toFixed(0));
        long x = FixedMath.toFixed(viewWidth - marginX);
        long y = FixedMath.toFixed(viewHeight - marginY);
        // The offset passed to the camera is fixed-point; with viewWidth 880 and marginX 250, x is
        // 630000.
        camera.follow(player, x, y);
        sprites = ArrayUtils.append(sprites, player);

        return player;
    }

    public final void spawnObstacles() {
        final int PENGUIN_COUNT = 9;
        long width = FixedMath.toFixed(200);
        // 400 units split into nine steps: 400000 / 9 = 44444, so x runs from -400.000 to -44.448.
        long spacing = width * 2 / PENGUIN_COUNT;
        long x = FixedMath.toFixed(-200);
        long y = FixedMath.toFixed(200);
        Penguin previous = null;

        for (int i = 0; i < PENGUIN_COUNT; i++) {
            Penguin rival = new Penguin(this);
            rival.setPosX(x - width + spacing * i);
            rival.setPosY(y);
            // -|r| % -500 lies in -499..0 because the remainder takes the sign of the dividend, so
            // velX is between -0.749 and -0.250; velY mirrors it, moving each penguin along the y
            // = -x diagonal.
            rival.setVelX(FixedMath.fromParts(0, -250) +
                -Math.abs(random.nextInt()) %
                FixedMath.fromParts(0, -500));
            rival.setVelY(-rival.getVelX());
            rivals = ArrayUtils.append(rivals, rival);
            sprites = ArrayUtils.append(sprites, rival);
        }
    }

    public final void spawnRamps() {
        final int RAMP_COUNT = 3;
        long width = FixedMath.toFixed(200);
        long x = FixedMath.toFixed(-500);
        long y = FixedMath.toFixed(500);
        int laneCount = RAMP_COUNT * 2;
        int rampNumber = 1;

        for (int i = 0; i < RAMP_COUNT; i++) {
            // Ramps go in the odd lanes 1, 3 and 5 of six lanes across -200..200: offsets
            // -133.334, 0 and 133.333 with a lane size of 66.666, all at the same x and y.
            Jumper jumper = new Jumper(this, x, y,
                    -width + width * 2 * rampNumber / laneCount,
                    width * 2 / laneCount);

            ramps = ArrayUtils.append(ramps, jumper);
            sprites = ArrayUtils.append(sprites, jumper);
            rampNumber += 2;
        }
    }

    public final void update(long delta) {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].update(delta);
        }

        // The finish lies toward negative x, so a penguin with smaller x is ahead: three such
        // penguins give rank 4.
        if (player.getPosX() > finishLineX) {
            rank = 1;
            activeCount = 0;

            for (int i = 0; i < rivals.length; i++) {
                if (rivals[i].getPosX() < player.getPosX()) {
                    rank++;
                }

                // Dead penguins are left out of the active count.
                if (rivals[i].getState() != Penguin.STATE_DEAD) {
                    activeCount++;
                }
            }
        }

        // Trees that scrolled out of view are moved ahead along the slope
        if (backTreeX > (camera.getX() - camera.getTargetX()) +
                FixedMath.toFixed(viewWidth)) {
            // Subtracting from x and adding the same to y keeps the tree on the diagonal; with
            // viewWidth 880 and treeWidth 200.000 the back tree jumps 1080 units and the front one
            // 686.
            backTreeX -= FixedMath.toFixed(viewWidth) + treeWidth;
            backTreeY += FixedMath.toFixed(viewWidth) + treeWidth;
        }

        if (frontTreeX > (camera.getX() - camera.getTargetX()) +
                FixedMath.toFixed(viewWidth)) {
            frontTreeX -= FixedMath.toFixed(viewWidth * 2 / 3) + treeWidth / 2;
            frontTreeY += FixedMath.toFixed(viewWidth * 2 / 3) + treeWidth / 2;
        }

        // The camera moves last, so the tree tests above use its position from before this update.
        camera.update(delta);
    }

    public final void paint(Graphics g) {
        // The caller's clip is saved so it can be restored at the end; only the horizontal clip is
        // narrowed to the viewport.
        clipBounds.setBounds(g.getClipX(), g.getClipY(),
            g.getClipWidth(), g.getClipHeight());
        g.setClip(viewport.left, clipBounds.top, viewport.width,
            clipBounds.height);
        camera.applyTo(g);

        g.drawImage(treeImage,
            scale((int) FixedMath.toInt(backTreeX), viewWidth,
                viewport.width),
            scale((int) FixedMath.toInt(backTreeY), viewHeight,
                viewport.height), Graphics.BOTTOM | Graphics.LEFT);

        int ix;
        int iy;

        // While riding the slope image is placed using the y position; in other states it uses x,
        // corrected by how far the player has left the diagonal.
        if (player.getState() == Yeti.STATE_RIDE) {
            // Example with both axes 880 units over 176 pixels: posY 100.000 gives ix -20 and iy
            // 20 before the margins add 50 and 90.
            ix = scale((int) FixedMath.toInt(-player.getPosY()), viewWidth,
                    viewport.width);
            iy = scale((int) FixedMath.toInt(player.getPosY()), viewHeight,
                    viewport.height);
        } else {
            ix = scale((int) FixedMath.toInt(player.getPosX()), viewWidth,
                    viewport.width);
            iy = scale((int) FixedMath.toInt(-player.getPosX()), viewHeight,
                    viewport.height);
            long ofs = Math.abs(player.getPosX()) -
                Math.abs(player.getPosY());
            ix += scale((int) FixedMath.toInt(ofs), viewWidth, viewport.width);
            iy -= scale((int) FixedMath.toInt(ofs), viewHeight,
                    viewport.height);
        }

        ix += scale(marginX, viewWidth, viewport.width);
        iy += scale(marginY, viewHeight, viewport.height);

        g.drawImage(slopeImage, ix + 1, iy + 1,
            Graphics.BOTTOM | Graphics.RIGHT);

        // The finish line lies on the diagonal, so y is the negative of x. It is drawn four times,
        // each copy shifted one pixel, to make it thicker.
        ix = scale((int) FixedMath.toInt(finishLineX), viewWidth,
                viewport.width);
        iy = -ix;

        // Each stroke runs from 2 * off left of the point to off below it; with viewWidth 880 over
        // 176 pixels, ix is -6000 and off is 26.
        int off = scale(130, viewWidth, viewport.width);
        g.setColor(0xFF0000);

        for (int i = 0; i < 4; i++) {
            g.drawLine(ix - 2 * off, iy, ix, iy + off);
            ix--;
            iy++;
        }

        for (int i = 0; i < sprites.length; i++) {
            sprites[i].draw(g);
        }

        // Drawn after the sprites so the front tree covers them.
        g.drawImage(treeImage,
            scale((int) FixedMath.toInt(frontTreeX), viewWidth,
                viewport.width),
            scale((int) FixedMath.toInt(frontTreeY), viewHeight,
                viewport.height), Graphics.BOTTOM | Graphics.LEFT);

        camera.reset(g);
        g.setClip(clipBounds.left, clipBounds.top, clipBounds.width,
            clipBounds.height);
    }
}
