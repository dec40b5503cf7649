/*
 * Stands in for the image host that the servers' replies link to (player photos, ...): every GET of a .png path
 * gets a small plain picture whose colour follows from the path, so each image stays the same and differs
 * from the others.
 */
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class ImagesStub implements Stub {

    @Override
    public Reply handle(Request request) throws IOException {
        if (!request.method.equals("GET") || !request.path.endsWith(".png")) return null;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (request.path.hashCode() & 0x7f7f7f) + 0x404040;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }
}
