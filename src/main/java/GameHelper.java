import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Static helpers for the settings record, text lookup, reference-counted image loading,
 * sprite-sheet drawing with clipping, binary resources and MIDI playback.
 */
public final class GameHelper
{
   //Palette acquisition
   public static int colorR, colorG, colorB;
   
   private static InputStream stream;  // InputStream for reading from JAR archive
   private static int bytesRead;  // Current position in a loading frame
   private static int dataLength;
   
   private static RecordStore recordStore;
   
   static
   {
      new Random(System.currentTimeMillis());
   }
   
   /**
    * Reads until length bytes have arrived or read returns 0 or -1. An IOException ends the loop
    * silently and leaves the rest of the buffer unchanged.
    */
   private static void readFully(InputStream is, byte[] data, int offset, int length)
   {
      int received = 0;
      try
      {
         while (true)
         {
            int count = is.read(data, offset + received, length - received);
            received += count;
            if (count <= 0)
               break;
            if (received >= length)
               break;
         }
      }
      catch (IOException e)
      {
      }
   }
   
   // Read game settings from a persistent record store
   public static boolean loadSettings()
   {
      boolean partialSuccess = false;
      
      try
      {
         // With createIfNecessary false, a missing store throws. That lands in the catch and
         // leaves the scores zeroed.
         recordStore = RecordStore.openRecordStore("Electric", false);
         byte[] data = recordStore.getRecord(1);
         recordStore.closeRecordStore();
         recordStore = null;
         
         // The record is 17 bytes: 0 activatedLevel, 1 and 2 level progress, 3 to 14 three four-byte
         // scores, 15 ready flag, 16 status. A shorter record is treated like a missing one. Only
         // the scores are reset, and the other fields keep their current values.
         if (data.length < 17)
            partialSuccess = true;
         else
         {
            int i = 0;
            
            GameScreen2.activatedLevel = data[i++];
            
            GameScreen2.levelProgress[0] = data[i++];
            GameScreen2.levelProgress[1] = data[i++];
            
            for (int j = 0; j < 3; j++, i += 4)
               GameResources.scores[j] = GameResources.readInt(data, i);
            
            // After the score loop i is already 15, and these fixed offsets must match that
            // layout.
            GameResources.ready = data[15] == 1;
            
            GameResources.status = data[16];
         }
      }
      catch (RecordStoreException e)
      {
         partialSuccess = true;
         closeSaveData();
      }
      
      if (partialSuccess)
      {
         for (int i = 0; i < 3; i++)
            GameResources.scores[i] = 0;
      }
      
      if (partialSuccess)
         return false;
      
      return true;
   }
   
   public static boolean saveSettings()
   {
      // Delete the old record store before writing
      deleteSaveData();
      
      // The store was just deleted, so reopening with create set normally finds no records. The
      // data then becomes record 1, the id loadSettings reads.
      byte[] data = new byte[17];
      
      int i = 0;
      data[i++] = GameScreen2.activatedLevel;
      
      data[i++] = GameScreen2.levelProgress[0];
      data[i++] = GameScreen2.levelProgress[1];
      
      for (int j = 0, tempValue; j < 3; j++)
      {
         // Packing 32-bit score into four bytes (big-endian)
         tempValue = GameResources.scores[j];
         // Bytes are stored big-endian, so 0x01020304 becomes 01, 02, 03, 04. Masking before the
         // shift makes the sign of the score irrelevant to each byte.
         data[i++] = (byte)((tempValue & 0xff000000) >> 24);
         data[i++] = (byte)((tempValue & 0x00ff0000) >> 16);
         data[i++] = (byte)((tempValue & 0x0000ff00) >> 8);
         data[i++] = (byte)((tempValue & 0x000000ff));
      }
      
      data[i++] = (byte)(GameResources.ready ? 1 : 0);
      data[i++] = (byte)GameResources.status;
      
      // Attempt to write save data
      try
      {
         recordStore = RecordStore.openRecordStore("Electric", true);
         if (recordStore.getNumRecords() == 0)
            recordStore.addRecord(data, 0, data.length);
         else
            recordStore.setRecord(1, data, 0, data.length);
         recordStore.closeRecordStore();
         recordStore = null;
         return true;
      }
      catch (RecordStoreFullException e)
      {
         // A full store shows a message picked by status. By this point the previous store has
         // already been deleted.
         GameScreen.errorOccurred = true;
         GameScreen.errorMessage = GameResources.wrongMessageTexts[GameResources.status];
         closeSaveData();
         return false;
      }
      catch (RecordStoreException e)
      {
         closeSaveData();
         return false;
      }
   }
   
   // Closes the store that a failed load or save left open, so that deleteSaveData can remove it
   private static void closeSaveData()
   {
      try
      {
         if (recordStore != null)
            recordStore.closeRecordStore();
      }
      catch (RecordStoreException e)
      {
      }
      recordStore = null;
   }
   
   private static boolean deleteSaveData()
   {
      try
      {
         RecordStore.deleteRecordStore("Electric");
         return true;
      }
      catch (RecordStoreException e)
      {
         return false;
      }
   }
   
   // Returns the text for the given number, or an empty string if it is out of range
   public static String getText(int textNumber)
   {
      // Each row of labelTables holds one entry per status value, so status must be a valid column
      // index.
      if (textNumber >= 0 && textNumber < GameResources.labelTables.length)
         return GameResources.labelTables[textNumber][GameResources.status];
      else
         return "";
   }
   
   // Draw text onto a graphics context at the given point with the given font color
   // Flag 1 draws a shadow in the shadow color, flag 2 turns the shadow into an outline
   public static void drawText(Graphics g, String string, int x, int y, int fGcolorR, int fGcolorG, int fGcolorB, int flags)
   {
      boolean drawShadow = (flags & 1) != 0;
      boolean fatShadow = (flags & 2) != 0;
      
      // Draw a shadow behind the string with a contrast color
      if (drawShadow)
      {
         g.setColor(colorR, colorG, colorB);
         // The outline draws the shadow at four one-pixel offsets. The plain shadow is drawn once,
         // up and to the left.
         if (fatShadow)
         {
            g.drawString(string, x - 1, y, 0);
            g.drawString(string, x, y - 1, 0);
            g.drawString(string, x + 1, y, 0);
            g.drawString(string, x, y + 1, 0);
         }
         else
         {
            g.drawString(string, x - 1, y - 1, 0);
         }
      }
      
      // Draw the actual string
      g.setColor(fGcolorR, fGcolorG, fGcolorB);
      g.drawString(string, x, y, 0);
   }
   
   // Draw text horizontally centered on the given point with the given font color
   public static void drawCenteredText(Graphics g, String string, int x, int y, int fGcolorR, int fGcolorG, int fGcolorB, int flags)
   {
      // 获得当前使用的字体对象
      Font font = g.getFont();
      
      // 绘制水平居中的单行文本
      drawText(g, string, x - (font.stringWidth(string) >> 1), y, fGcolorR, fGcolorG, fGcolorB, flags);
   }
   
   // 从JAR中加载图片
   public static void loadImage(int imageId)
   {
      if (imageId < 0)
         return;
      // Ids of 132 and up are sprite-table rows offset by 132, and element 0 of the row is the
      // source image.
      if (imageId >= 132)
         imageId = GameResources.spriteData[imageId - 132][0];
         
      // Only ids below 127 are reference counted. The image is created on the first reference and
      // kept until the count returns to 0.
      if (imageId < 127)
      {
         // Raise reference count
         GameResources.imageIndices[imageId]++;
         
         // Only create the image if it has been released before
         if (GameResources.imageIndices[imageId] == 1)
         {
            try
            {
               // Resource paths start with "/"
               GameResources.images[imageId] = Image.createImage(new StringBuffer("/").append(GameResources.resourceFileNames[imageId]).toString());
            }
            catch (IOException e) {}
         }
      }
   
      // While loading, repaint a small strip of the screen if requested
      if (GameScreen.showProgress)
      {
         // During loading, a strip three pixels high is repainted and serviced at once, before the
         // next image loads.
         if (GameScreen.progress < GameScreen.progressMax)
            GameScreen.progress++;
         
         ((Canvas)GameScreen.instance).repaint(GameScreen.barX, GameScreen.barY, GameScreen.barWidth, 3);
         ((Canvas)GameScreen.instance).serviceRepaints();
      }
   }
   
   // 删除加载的JAR图像资源
   public static void releaseImage(int imageId)
   {
      if (imageId < 0)
         return;
      if (imageId >= 132)
         imageId = GameResources.spriteData[imageId - 132][0];
         
      // The count never drops below 0. The image is cleared whenever the count is 0, even if it
      // was never loaded.
      if (GameResources.imageIndices[imageId] > 0)
         GameResources.imageIndices[imageId]--;
      
      // Release the image if no references are being held
      if (GameResources.imageIndices[imageId] == 0)
      {
         GameResources.images[imageId] = null;
      }
   }
   
   // 删除所有加载的JAR图像加载
   public static void releaseAllImages()
   {
      int total = GameResources.images.length;
      for (int i = 0; i < total; i++)
      {
         GameResources.images[i] = null;
         GameResources.imageIndices[i] = 0;
      }
   }
   
   public static void drawImage(Graphics backBufferGraphics, int imageId, int dx, int dy)
   {
      if (imageId < 0)
         return;
         
      // A sprite row holds image index, source x, source y, width, height, transform, then
      // optional x and y offsets subtracted from the destination. A width or height of -1 means
      // the full source image.
      if (imageId >= 132)
      {
         // Shift imageId further
         imageId -= 132;
         
         // Read command attributes
         int imageIndex =   GameResources.spriteData[imageId][0];
         int sx =           GameResources.spriteData[imageId][1];
         int sy =           GameResources.spriteData[imageId][2];
         int sw =           GameResources.spriteData[imageId][3];
         int sh =           GameResources.spriteData[imageId][4];
         int transform =    GameResources.spriteData[imageId][5];
         
         // Determine translation to be applied during drawing
         if (GameResources.spriteData[imageId].length >= 7)
            dx -= GameResources.spriteData[imageId][6];
         if (GameResources.spriteData[imageId].length >= 8)
            dy -= GameResources.spriteData[imageId][7];
         
         // Resolve width and height
         if (sw == -1)
            sw = getImageWidth(imageIndex);
         if (sh == -1)
            sh = getImageHeight(imageIndex);
         
         GameHelper.drawSprite(backBufferGraphics, sw, sh, sx, sy, dx, dy, imageIndex, transform);
      }
      else
      {
         // Graphics.drawImage treats anchor 0 as top-left.
         backBufferGraphics.drawImage(GameResources.images[imageId], dx, dy, 0);
      }
   }
   
   // Return the pixel width of an image
   public static int getImageWidth(int imageId)
   {
      if (imageId < 0)
         return 0;
         
      if (imageId >= 132)
      {
         // When requesting the width of a sprite, determine if
         // a width was explicitly specified for the sprite, or
         // if the entire source image will be used
         int spriteIndex = imageId - 132;
         imageId = GameResources.spriteData[spriteIndex][0];
         int spriteWidth = GameResources.spriteData[spriteIndex][3];
         // With -1 the source image must already be loaded, since its size is read from it.
         if (spriteWidth != -1)
            return spriteWidth;
         else
            return GameResources.images[imageId].getWidth();
      }
      else
         return GameResources.images[imageId].getWidth();
   }
   
   // Return the pixel height of an image
   public static int getImageHeight(int imageId)
   {
      if (imageId < 0)
         return 0;
         
      if (imageId >= 132)
      {
         // Same as for the width
         int spriteIndex = imageId - 132;
         imageId = GameResources.spriteData[spriteIndex][0];
         int spriteHeight = GameResources.spriteData[spriteIndex][4];
         if (spriteHeight != -1)
            return spriteHeight;
         else
            return GameResources.images[imageId].getHeight();
      }
      else
         return GameResources.images[imageId].getHeight();
   }
   
   // Print out a part of a sprite sheet to the graphics context, using the specified transformation
   private static void drawSprite(Graphics dest, int sw, int sh, int sx, int sy, int dx, int dy, int imageId, int transform)
   {
      Graphics g = dest;
      
      if (imageId >= 132)
         imageId = GameResources.spriteData[imageId - 132][0];
      
      // Skip sprites that lie completely outside the clipping region
      if (dx <= g.getClipX() - sw || dy <= g.getClipY() - sh
         || dx >= g.getClipX() + g.getClipWidth() || dy >= g.getClipY() + g.getClipHeight())
         return;
      
      // Transform bit 1 mirrors horizontally, one destination column at a time: column dx + i
      // shows source column sx + sw - 1 - i. Bit 2 does the same for rows, and applies only when
      // bit 1 is clear.
      if ((transform & 1) != 0)
      {
         if (imageId >= 132)
            imageId = GameResources.spriteData[imageId - 132][0];
         for (int i = 0; i < sw; i++)
         {
            // Set clipping area
            int oldClipX = g.getClipX();
            int oldClipY = g.getClipY();
            int oldClipWidth = g.getClipWidth();
            int oldClipHeight = g.getClipHeight();
            setClipRect(dest, dx + i, dy, 1, sh);
            // The column is drawn only if it lies inside the clip saved before narrowing. For a
            // column outside that clip, setClipRect falls back to the old clip edges.
            if (dx + i >= oldClipX && dx + i < oldClipX + oldClipWidth)
               g.drawImage(GameResources.images[imageId], dx + i - (sx + sw - 1 - i), dy - sy, 0);
            
            // Restore clipping region
            g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
         }
      }
      else if ((transform & 2) != 0)
      {
         if (imageId >= 132)
            imageId = GameResources.spriteData[imageId - 132][0];
         for (int i = 0; i < sh; i++)
         {
            // Set clipping area
            int oldClipX = g.getClipX();
            int oldClipY = g.getClipY();
            int oldClipWidth = g.getClipWidth();
            int oldClipHeight = g.getClipHeight();
            setClipRect(dest, dx, dy + i, sw, 1);
            if (dy + i >= oldClipY && dy + i < oldClipY + oldClipHeight)
               g.drawImage(GameResources.images[imageId], dx - sx, dy + i - (sy + sh - 1 - i), 0);
            
            // Restore clipping region
            g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
         }
      }
      else
      {
         // Just draw the entire thing the usual way
         int oldClipX = g.getClipX();
         int oldClipY = g.getClipY();
         int oldClipWidth = g.getClipWidth();
         int oldClipHeight = g.getClipHeight();
         setClipRect(dest, dx, dy, sw, sh);
         g.drawImage(GameResources.images[imageId], dx - sx, dy - sy, 0);
         g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
      }
   }
   
   // Sets the clipping rectangle of a graphics context to the clipping region obtained by intersecting
   // the clipping region of the supplied graphics context with the given rectangle
   private static boolean setClipRect(Graphics dest, int clipX, int clipY, int clipWidth, int clipHeight)
   {
      int sx1 = clipX;
      int sy1 = clipY;
      
      int sx2 = sx1 + clipWidth;
      int sy2 = sy1 + clipHeight;
      
      int sox1 = dest.getClipX();
      int soy1 = dest.getClipY();
      int sox2 = sox1 + dest.getClipWidth();
      int soy2 = soy1 + dest.getClipHeight();
      
      int bx1 = sox1;
      int by1 = soy1;
      int bx2 = sox2;
      int by2 = soy2;
      
      // Each requested edge replaces the matching edge of the current clip only if it lies inside
      // it. With a clip of 0..100, a request of x 90, width 20 gives x 90, width 10. A request
      // wholly outside, such as 120..130, leaves the full clip width, so callers must test
      // position themselves.
      if (!(sx1 < sox1 || sx1 >= sox2))
         bx1 = sx1;
      if (!(sx2 < sox1 || sx2 >= sox2))
         bx2 = sx2;
         
      if (!(sy1 < soy1 || sy1 >= soy2))
         by1 = sy1;
      if (!(sy2 < soy1 || sy2 >= soy2))
         by2 = sy2;
      
      clipX = bx1;
      clipY = by1;
      clipWidth = bx2 - clipX;
      clipHeight = by2 - clipY;
      
      if (clipWidth <= 0 || clipHeight <= 0)
      {
         dest.setClip(sx1, sy1, 1, 1);  // Do this to prevent drawing of the clip region
         return false;
      }
      else
      {
         dest.setClip(clipX, clipY, clipWidth, clipHeight);
         return true;
      }
   }
   
   // Loads a length-prefixed binary resource from the JAR into the cache unless it is already loaded
   public static void loadResource(int frame)
   {
      // Each frame slot is loaded once and then served from frameData. The same index selects the
      // file name.
      byte[] resource = GameResources.frameData[frame];
      
      if (resource == null)
      {
         stream = new DataInputStream(GameScreen.instance.getClass().getResourceAsStream(new StringBuffer("/").append(GameResources.resourceFileNames[frame]).toString()));
         
         byte[] tempData = new byte[4];
         readFully(stream, tempData, 0, tempData.length);
         // The first four bytes, decoded by readInt, give the payload length, and exactly that
         // many bytes follow.
         dataLength = GameResources.readInt(tempData, 0);
         bytesRead = 0;
         
         // Read the resource binary data
         tempData = new byte[dataLength];
         readFully(stream, tempData, 0, tempData.length);
         bytesRead += tempData.length;
         
         // Deallocate the input stream as soon as we are done with it
         if (stream != null)
         {
            try
            {
               stream.close();
            }
            catch (Exception e)
            {
            }
            stream = null;
         }
         
         // Save resource
         GameResources.frameData[frame] = tempData;
      }
   }
   
   public static void stopMusic()
   {
      GameScreen.currentTrack = -1;
      GameScreen.loopMusic = false;
      // Stop, deallocate and close run in that order. Failures are ignored, so the player
      // reference is always cleared.
      if (GameScreen.player != null)
      {
         try
         {
            GameScreen.player.stop();
            GameScreen.player.deallocate();
            GameScreen.player.close();
         }
         catch (Exception e) {}
      }
      GameScreen.player = null;
   }
   
   public static void playMusic(int trackNo, boolean loop)
   {
      // Music plays only when the ready flag is set.
      if (!GameResources.ready) return;
      
      if (GameScreen.player != null) stopMusic();
      
      // The track number indexes frameData, so the track must have been loaded with loadResource
      // first.
      byte[] audioData = GameResources.frameData[trackNo];
      
      try
      {
         GameScreen.player = Manager.createPlayer(new ByteArrayInputStream(audioData), "audio/midi");
         
         if (GameScreen.player.getState() == Player.PREFETCHED)
            GameScreen.player.deallocate();
         
         GameScreen.player.addPlayerListener(GameScreen.instance);
      }
      catch (Exception e) {}
      
      GameScreen.currentTrack = trackNo;
      GameScreen.musicLoop = loop;
      GameScreen.loopMusic = loop;
      
      // Statemachine initialization and manipulation
      try
      {
         // The cases fall through on purpose. An unrealized player is realized, prefetched and
         // started in one pass, and each later state runs only the remaining steps. The volume is
         // set to 20 on the 0 to 100 scale. If creation failed, the player is null and the
         // exception is swallowed here.
         switch (GameScreen.player.getState())
         {
            case Player.UNREALIZED:
               GameScreen.player.realize();
            case Player.REALIZED:
               GameScreen.player.prefetch();
            case Player.PREFETCHED:
               ((VolumeControl)((Controllable)GameScreen.player).getControl("VolumeControl")).setLevel(20);
               GameScreen.player.start();
         }
      }
      catch (Exception e) {}
   }
}
