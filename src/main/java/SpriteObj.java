import javax.microedition.lcdui.Graphics;

/**
 * A sprite keeps three-axis position, previous position and collision-box size arrays. The box is
 * centred on pos, so its edges lie at pos plus or minus size/2 on each axis.
 */
public class SpriteObj
{
   // Animation configuration
   public static final int[] ANIM_SEQUENCE = {89, 90, 91, 90};  // Animation frames indices
   private static final int MOVE_STOP_THRESHOLD = 400000;
   
   protected int kind;  // 记录精灵类型
   public boolean removeAtEnd = false;  // 动画播放到最后一帧时移除
   public boolean keepAlive = true;  // 不会在屏幕之外被移除
   private long frameTimer;  // Timer for the current frame
   private long animTimer;  // Timer for cycling the unit's level value
   private long initTime;  // Random initial value of the frame timer
   private static int instanceCount = 0;  // Number of sprites created
   
   protected int[] pos;  // Position
   protected int[] prevPos;  // Previous position
   protected int[] size;  // Size of collision box
   public int[] velocity;  // 指定每个坐标轴方向的移动速度
   private int[] overlap;
   private int[] overlapLength;
   private int[] dir;
   
   protected int[] frames;  // 动画帧索引数组
   protected long frameDelay;  // 动画帧改变时间间隔
   protected int frameIndex;  // 表示动画帧索引数组索引值

   public void reset()
   {
      frameIndex = 0;
      removeAtEnd = false;
      frameTimer = initTime;
   }
   
   public void update(long inflatedTimeStep, long timeStep)
   {
      move(inflatedTimeStep, timeStep);
      cullIfOffscreen(inflatedTimeStep);
   }
   
   public final int getZ() { return pos[2]; }
   
   // 子类重载
   public boolean isDead() { return false; }
   
   public void onHit(SpriteObj other) {}
   
   public boolean isFixed() { return false; }
   
   protected SpriteObj()
   {
      instanceCount++;
      
      pos = new int[3];
      prevPos = new int[3];
      size = new int[3];
      velocity = new int[3];
      overlap = new int[3];
      overlapLength = new int[3];
      dir = new int[3];
      
      initTime = GameScreen2.randomRange(0L, 100L);
   }
   
   // Sets the position along a 3D axis
   public final void setCoord(int value, int axisIndex)
   {
      // Writing prevPos as well means the next updateVelocity call sees no movement on this axis.
      pos[axisIndex] = prevPos[axisIndex] = value;
   }
   
   public final int getX() { return pos[0]; }
   public final int getY() { return pos[1]; }
   
   public final int getWidth() { return size[0]; }
   
   public final void setX(int v) { pos[0] = v; }
   public final void setY(int v) { pos[1] = v; }
   public final void setZ(int v) { pos[2] = v; }
   
   public final void setWidth(int v) { size[0] = v; }
   public final void setHeight(int v) { size[1] = v; }
   public final void setDepth(int v) { size[2] = v; }
   
   // Derives the velocity on axis 1 only; axisIndex is not used
   public final void updateVelocity(int axisIndex, long timeStep)
   {
      if (timeStep <= 0)
         return;
         
      int deltaPosition = pos[1] - prevPos[1];
      
      // Integer division truncates toward zero. A move of 250 over a step of 100 gives a velocity
      // of 2, and any move smaller than the step gives 0.
      velocity[1] = deltaPosition / (int)timeStep;
      
      // Save the current coordinate to old coordinate for next iteration
      prevPos[1] = pos[1];
   }
   
   // Moves the sprite along each axis by its velocity
   public final void move(long inflatedTimeStep, long timeStep)
   {
      Player2 player = GameScreen2.player2;
      
      int dLeft = pos[0] - player.pos[0];
      
      if (this instanceof Unit)
      {
         // A waiting unit starts moving once it is close enough to the player
         Unit unit = (Unit)this;
         
         // While moveMode is positive, the unit skips all movement. It is released once its axis-0
         // distance ahead of the player is at most MOVE_STOP_THRESHOLD, and any position behind
         // the player also counts. After release moveMode is 0, so this check never holds it
         // again.
         if (unit.moveMode > 0)
         {
            if (dLeft > MOVE_STOP_THRESHOLD)
               return;
            else
            {
               unit.moveMode = 0;
               unit.active = true;
            }
         }
      }
         
      for (int i = 0; i < 3; i++)
      {
         // The player (kind -1) does not move along axis 1 while playerYHeld is set
         if (kind == -1)
         {
            if (i == 1 && GameScreen2.playerYHeld)
               continue;
         }
         moveAxis(timeStep, i);
      }
   }
   
   // Adds offset to sprite position along a 3D axis
   public final void shift(int offset, int axisIndex)
   {
      pos[axisIndex] += offset;
   }
   
   // Moves sprite a set distance along a 3D axis
   private void moveAxis(long timeStep, int axisIndex) { shift((int)(velocity[axisIndex] * timeStep), axisIndex); }   
   
   // Queues the sprite for removal once it is outside the given bounds, unless it is kept alive
   protected void cullIfOffscreen(long inflatedTimeStep)
   {
      if (keepAlive)
         return;
      
      // Removal is queued in three cases. On axis 1, the box starts below minOffsets[1]. On axis
      // 0, it ends more than 300000 before viewPositions[0], or starts more than 300000 past
      // viewRightEdge(0).
      if (getMinEdge(1) < GameScreen2.minOffsets[1]
         || getMaxEdge(0) < GameScreen2.viewPositions[0] - 300000
         || getMinEdge(0) > GameScreen2.viewRightEdge(0) + 300000)
      {
         GameScreen2.addToLayerPending(this);
      }
   }
   
   // Compute the animation frame and render the sprite onto the offscreen back-buffer graphics
   public void render(Graphics g, long inflatedTimeStep)
   {
      // This check runs before the frame advances. The last frame is drawn once, and the sprite is
      // queued on the following call.
      if (removeAtEnd && frameIndex == frames.length - 1)
      {
         GameScreen2.addToLayerPending(this);
         return;
      }
      
      // 动画帧数组索引后移
      if (frames != null && frames.length > 0)
      {
         frameTimer += inflatedTimeStep;
         // Subtracting frameDelay keeps the remainder. At most one frame is advanced per call,
         // however long the step.
         if (frameTimer > frameDelay)
         {
            // Timer is over
            // Advance to the next frame
            frameIndex = (frameIndex + 1) % frames.length;
            frameTimer -= frameDelay;
         }
      }
   
      int imageId = frames[frameIndex];
      if (imageId > 127)
         imageId -= 132;
         
      // Load image dynamically if its needed
      if (GameResources.images[imageId] == null && imageId > 0 && imageId < 127)
         GameHelper.loadImage(imageId);
         
      // Subtracting half the image size centres the image on the sprite's screen point.
      int destX = GameScreen2.toScreenX(pos[0]) - GameHelper.getImageWidth(frames[frameIndex]) / 2;
      int destY = GameScreen2.layout(pos[1], pos[2]) - GameHelper.getImageHeight(frames[frameIndex]) / 2;
      
      if (kind == -1)
      {
         Unit unit = (Player2)this;
         if (Player2.isRaisedHigh())
            destY -= 7;
         else if (Player2.isRaisedLow())
            destY -= 5;
         
         if (!unit.active)
            return;
      }
      else if (this instanceof Unit)
      {
         Unit unit = (Unit)this;
         
         // Kinds 2 to 6 cycle their level value every 200 ms
         if (unit.kind >= 2 && unit.kind <= 6 && frames != Player2.steadyFrames)
         {
            // Level cycles through 0, 1 and 2. The timer is tested before it is advanced, so the
            // change happens on the first call after it passes 200.
            if (animTimer > 200)
            {
               animTimer = 0;
               unit.level = (unit.level + 1) % 3;
            }
            animTimer += inflatedTimeStep;
         }
         else
            unit.level = 0;
         
         // Inactive units still run their level timer but are not drawn.
         if (!unit.active)
            return;
      }
      GameHelper.drawImage(g, frames[frameIndex], destX, destY);
   }
   
   // Returns true if the sprite bounding region intersects that of the other sprite on the first two axes
   // while making a note of the overlap and the direction of collision on the way
   public final boolean intersects(SpriteObj other)
   {
      // Only axes 0 and 1 are tested. A false result returns at the first axis without overlap,
      // and the fields already written for earlier axes stay as they are.
      for (int i = 0; i < 2; i++)
      {
         int minEdge = getMinEdge(i);
         int maxEdge = getMaxEdge(i);
         int otherMinEdge = other.getMinEdge(i);
         int otherMaxEdge = other.getMaxEdge(i);
         
         overlap[i] = 0;
         int maxOverlap = -1;
         
         // Amount of overlapping is derived from different configurations of relation between the two intervals

         if (inRange(minEdge, otherMinEdge, otherMaxEdge))
         {
            overlap[i] = minEdge;
            if (inRange(maxEdge, otherMinEdge, otherMaxEdge))
               maxOverlap = maxEdge;
            else
               maxOverlap = otherMaxEdge;
         }
         else if (inRange(maxEdge, otherMinEdge, otherMaxEdge))
         {
            overlap[i] = otherMinEdge;
            maxOverlap = maxEdge;
         }
         else if (inRange(otherMinEdge, minEdge, maxEdge))
         {
            overlap[i] = otherMinEdge;
            maxOverlap = otherMaxEdge;
         }
         
         // Edges are inclusive. Boxes spanning 0..10 and 5..20 give a start of 5, an end of 10 and
         // a length of 6. When no case matches, the length is 0 and the boxes do not intersect.
         overlapLength[i] = maxOverlap - overlap[i] + 1;
         
         if (overlapLength[i] <= 0)
            return false;
         else
         {
            other.overlapLength[i] = overlapLength[i];
         }
         
         // Comparing the summed edges compares doubled centres. The sign tells on which side the
         // other box lies, and the other sprite gets the opposite sign.
         dir[i] = otherMinEdge + otherMaxEdge - (minEdge + maxEdge);
         dir[i] = dir[i] > 0 ? 1 : dir[i] < 0 ? -1 : 0;
         other.dir[i] = -dir[i];
      }
      
      return true;
   }
   
   // True if the collision box has a positive width and height
   public boolean isValid()
   {
      // Only axes 0 and 1 are checked, so a zero or negative depth still counts as valid.
      for (int i = 0; i < 2; i++)
         if (size[i] <= 0) return false;
      
      return true;
   }
   
   // Returns true if the given int is in the specified closed range
   private static boolean inRange(int value, int min, int max) { return value >= min && value <= max; }

   // Returns the smallest coordinate of the collision box on the specified axis
   protected final int getMinEdge(int axis) { return pos[axis] - size[axis] / 2; }

   // Returns the largest coordinate of the collision box on the specified axis
   protected final int getMaxEdge(int axis) { return pos[axis] + size[axis] / 2; }
}
