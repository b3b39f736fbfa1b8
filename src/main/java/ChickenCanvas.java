/*
 * Runs a full-screen shop and share screen that sends SMS messages through SmsSender, shows the
 * result, and then hands control back to the game. start() picks the first screen from the mode
 * and builds a worker thread over run(), which loops update() then repaint(). keyPressed() moves
 * screenState between 5 or 6 (menu), 1 (item text or phone entry), 2 (sending), 3 (failed) and 4
 * (succeeded). update() polls SmsSender's static sent and failed flags, and a confirmed share
 * queues a second message only after the first succeeds. The result handlers return to the menu or
 * resume game music, and a success grants items through GameScreen2's static fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChickenCanvas extends Canvas implements Runnable {
    /**
     * Arrow images are static, so every instance shares them; they are loaded lazily from the
     * /up.png and /down.png resources on first use.
     */
    private static Image upImage;
    private static Image downImage;
    /**
     * Set from SmsSender.getInstance() in start(); update() does nothing while it is still null.
     */
    private SmsSender smsSender;
    /**
     * Digits typed on the share screen, at most 11 of them; the '*' key removes the last one.
     */
    private String phoneInput;
    private String shareText;
    private String[] menuItems;
    private String[] messages;
    private Thread worker;
    /**
     * -1 selects the share screen, 0 to 3 the four menu items, and 4 and 5 the last two texts in
     * messages; it also indexes messages in paint().
     */
    private int selectedIndex;
    /**
     * 1 opens the menu in state 5, 2 opens state 6 with index 4, and any other value goes straight
     * to state 1 with the caller's index.
     */
    private int startMode;
    private int screenState;
    /**
     * Counts repaints on the result screens; after more than 10 the screen dismisses itself. The
     * sending state resets it to 0 on each paint.
     */
    private int failCount;
    /**
     * Counts repaints in the sending state; it is reset to 0 whenever a send thread starts.
     */
    private int waitCount;
    /**
     * Set once the friend's message is queued, so that update() sends the second share message
     * after the first succeeds.
     */
    private boolean pendingSend;
    private boolean flagUnused;
    private boolean flagUnused2;
    /**
     * Lines cached for lastText, rebuilt only when the text passed to drawWrappedText changes.
     */
    private String[] wrappedLines;
    private String lastText;
    private int scrollOffset;
    private int visibleLines;
    
    /**
     * Appended to every SMS body sent to smsAddress: serviceCode and partnerCode follow the
     * command prefix with no separator, giving for example "YXBY15 99E192101 IF12".
     */
    static String smsAddress;
    static String serviceCode;
    static String partnerCode;

    static {
        ChickenCanvas.smsAddress = "";
        ChickenCanvas.serviceCode = "99E";
        ChickenCanvas.partnerCode = "192101";
    }

    public ChickenCanvas() {
        this.phoneInput = "";
        this.flagUnused = false;
        this.flagUnused2 = false;
        this.lastText = "";
        // Full-screen mode hides the system soft-key bar, which is why drawSoftKeys paints the key
        // labels itself.
        this.setFullScreenMode(true);
        this.shareText = "推荐朋友一起来《小鸡快跑》吧，*号键删除（会有两条信息发送，一条直接发送给你的朋友，另一条由服务器生成链接后发送给你的朋友以方便下载，不收取信息费）";
        this.menuItems = new String[] { "1.购买超级辣椒", "2.超级神力药水", "3.活力爱心", "4.购买千斤锤" };
        // Six texts against four menu items: entries 4 and 5 are reached only through the index
        // chosen in start().
        this.messages = new String[] { "想成为暂时的超级无敌的暴走的辣子鸡吗?没有什么可以阻挡你前进啦!购买一次可获得超级辣椒三个哦.1.5元！", "让你拥有双倍的跳跃能力的神力药水，能让你跳的更高更远，吃到一些你平时很难吃到的星星哦，购买一次可获得神力药水三瓶，1.5元！", "维持生命的心越来越少了！活力爱心可以让你瞬间补满你的生命值，购买后自动生效，购买活力爱心，１.5元！", "跑的太快很多机会都错过了，拥有千斤锤可以让你放慢你的脚步,有更充足的时间去吃幸运的星星,增加分数 购买一次可获得千斤锤三个，1.5元！", "上传你现在的积分,看看自己在众多玩家中的排名吧,丰富奖品等着你拿哦!上传积分1.5元!", "你觉得自己已经很强了吗？来挑战一下更强悍的困难模式吧！挑战自己的极限！让你爽到极点，开启困难模式，1.5元！" };
        this.startMode = 1;
        this.screenState = 1;
        this.failCount = 0;
        this.waitCount = 0;
        this.pendingSend = false;
        this.wrappedLines = null;
        this.scrollOffset = 0;
        this.visibleLines = 0;
    }

    public final void start(final int selectedIndex, final Display display, final Canvas canvas, final SaveData saveData, final boolean flag, final int startMode) {
        this.selectedIndex = selectedIndex;
        this.smsSender = SmsSender.getInstance();
        this.pendingSend = false;
        // The assignment inside the test stores the mode first, so the later branches compare the
        // new value.
        if ((this.startMode = startMode) == 1) {
            this.screenState = 5;
            this.selectedIndex = 0;
        }
        else if (this.startMode == 2) {
            this.screenState = 6;
            this.selectedIndex = 4;
        }
        else {
            this.screenState = 1;
        }
        this.worker = new Thread(this);
        // The track number is saved before stopMusic() and written back, so resumeGame() can
        // restart the same track afterwards.
        final int currentTrack = GameScreen.currentTrack;
        GameHelper.stopMusic();
        GameScreen.currentTrack = currentTrack;
    }
    
    /**
     * A track of -1 means nothing to replay. The track's data is reloaded only if its frameData
     * slot is null, then it plays again with the saved loop setting.
     */
    private static void resumeGame() {
        GameScreen.usingLoader = false;
        GameScreen.keyHeld = false;
        if (GameScreen.currentTrack != -1) {
            if (GameResources.frameData[GameScreen.currentTrack] == null) {
                GameHelper.loadResource(GameScreen.currentTrack);
            }
            GameHelper.playMusic(GameScreen.currentTrack, GameScreen.musicLoop);
        }
    }

    /**
     * Callers run this only after drawWrappedText, which always leaves wrappedLines non-null and
     * sets visibleLines.
     */
    private void drawMoreIndicator(final Graphics graphics) {
        do {
            if (upImage == null) {
                try {
                    upImage = Image.createImage("/up.png");
                    downImage = Image.createImage("/down.png");
                }
                catch (Exception ex) {}
            }
        } while (this.wrappedLines == null);
        // Arrow shown while more lines exist than fit on screen
        if (this.wrappedLines != null && this.visibleLines < this.wrappedLines.length) {
            // Anchor 17 is HCENTER|TOP, so the down arrow is centred horizontally with its top 10
            // pixels above the bottom edge.
            graphics.drawImage(downImage, this.getWidth() / 2, this.getHeight() - 10, 17);
        }
    }

    protected final void paint(final Graphics graphics) {
        // The clip is reset first because drawWrappedText leaves it set to a different area.
        graphics.setClip(0, 0, 1000, 1000);
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        // 16777215 is 0xFFFFFF, white text on the black fill.
        graphics.setColor(16777215);
        switch (this.screenState) {
            case 1: {
                // Share screen: a 120-pixel box centred at the top echoes the typed number. The
                // confirm label appears only once a digit exists, which matches keyPressed
                // ignoring confirm on empty input.
                if (this.selectedIndex == -1) {
                    graphics.drawRect(this.getWidth() / 2 - 60, 2, 120, 20);
                    graphics.drawString(new StringBuffer().append(this.phoneInput).toString(), this.getWidth() / 2, 3, 17);
                    this.drawWrappedText(graphics, this.shareText, 15, 55, this.getWidth() - 10, this.getHeight() - 80);
                    this.drawMoreIndicator(graphics);
                    if (this.phoneInput.length() == 0) {
                        this.drawSoftKeys(graphics, "", "返回");
                        return;
                    }
                    this.drawSoftKeys(graphics, "确定", "返回");
                    return;
                }
                else {
                    this.drawWrappedText(graphics, this.messages[this.selectedIndex], 5, 5, this.getWidth() - 10, this.getHeight() - 30);
                    this.drawMoreIndicator(graphics);
                    this.drawSoftKeys(graphics, "确定", "返回");
                    return;
                }
            }
            case 2: {
                // failCount is cleared here so that the result screen's auto-dismiss count starts
                // from zero.
                this.drawWrappedText(graphics, "正在发送中....", 5, 5, this.getWidth() - 10, this.getHeight() - 30);
                this.failCount = 0;
                // Post-increment: starting from 0, the test first passes when waitCount was 101,
                // on the 102nd paint in this state, which then switches to the failure screen. The
                // real delay depends on how fast run() repaints.
                if (this.waitCount++ > 100) {
                    this.screenState = 3;
                    return;
                }
                break;
            }
            case 3: {
                this.drawWrappedText(graphics, "短信发送失败", 5, 5, this.getWidth() - 10, this.getHeight() - 30);
                // Increment before the test, so the 11th paint on this screen acts as a back press
                // and gives no reward.
                this.failCount++;
                if (this.failCount > 10) {
                    this.handleResult(900008);
                }
                this.drawSoftKeys(graphics, "", "返回");
                return;
            }
            case 4: {
                this.drawWrappedText(graphics, "短信发送成功", 5, 5, this.getWidth() - 10, this.getHeight() - 30);
                this.failCount++;
                // The 11th paint here acts as confirm, which grants the purchased item through
                // handleMenuResult.
                if (this.failCount > 10) {
                    this.handleMenuResult(900009);
                }
                this.drawSoftKeys(graphics, "确定", "返回");
                break;
            }
            case 5: {
                // The selected row is white and the others are red (0xFF0000). Rows are 20 pixels
                // apart from y=20, and anchor 20 is TOP|LEFT.
                for (int i = 0; i < this.menuItems.length; ++i) {
                    if (this.selectedIndex == i) {
                        graphics.setColor(16777215);
                    }
                    else {
                        graphics.setColor(16711680);
                    }
                    graphics.drawString(this.menuItems[i], 20, 20 + i * 20, 20);
                }
                if (this.upImage == null) {
                    try {
                        this.upImage = Image.createImage("/up.png");
                        this.downImage = Image.createImage("/down.png");
                    }
                    catch (Exception ex2) {}
                }
                // On the menu both arrows are always drawn, one above the other near the bottom
                // edge.
                graphics.drawImage(this.upImage, this.getWidth() / 2, this.getHeight() - 20, 17);
                graphics.drawImage(this.downImage, this.getWidth() / 2, this.getHeight() - 10, 17);
                this.drawSoftKeys(graphics, "选择", "返回");
                break;
            }
        }
    }

    /**
     * Any exception is caught and ignored, so the polling loop in run() keeps going.
     */
    public final void update() {
        try {
            if (this.smsSender != null) {
                if (SmsSender.isSent()) {
                    this.screenState = 4;
                    // Second half of the share: after the friend's message succeeds, a message
                    // carrying the friend's number goes to smsAddress, and the state returns to
                    // sending with a fresh timeout.
                    if (this.selectedIndex == -1 && this.pendingSend) {
                        (this.smsSender = SmsSender.getInstance()).setMessage(ChickenCanvas.smsAddress, new StringBuffer("YXTJ00 ").append(ChickenCanvas.serviceCode).append(ChickenCanvas.partnerCode).append(" ").append(this.phoneInput).toString());
                        final Thread thread = new Thread(this.smsSender);
                        this.screenState = 2;
                        this.waitCount = 0;
                        this.pendingSend = false;
                        thread.start();
                    }
                    // Index 5 has no menu entry, so it can only come from the value passed to
                    // start(); its success stores activatedLevel = 2 in the saved settings.
                    if (this.selectedIndex == 5) {
                        GameScreen2.activatedLevel = 2;
                        GameHelper.saveSettings();
                    }
                    // Cleared after any success, so a later success cannot queue another share
                    // message.
                    this.pendingSend = false;
                }
                // This is checked even when the success branch ran in the same call, so a set
                // failed flag overrides the success screen.
                if (SmsSender.isFailed()) {
                    this.screenState = 3;
                    this.pendingSend = false;
                }
                else {
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Polling loop: each pass reads the sender's flags before repainting, so paint() always draws
     * the latest state.
     */
    public final void run() {
        while (true) {
            this.update();
            this.repaint();
        }
    }

    /**
     * Handles back or confirm on the failure screen: it returns to the menu for modes 1 and 2,
     * otherwise it resumes the game, and grants nothing. The sender is fetched again for the next
     * attempt.
     */
    private void handleResult(final int action) {
        switch (action) {
            case 900008:
            case 900009: {
                if (this.startMode == 1) {
                    this.screenState = 5;
                    this.smsSender = SmsSender.getInstance();
                    return;
                }
                if (this.startMode == 2) {
                    this.screenState = 6;
                    this.smsSender = SmsSender.getInstance();
                    return;
                }
                resumeGame();
            }
        }
    }

    /**
     * Handles keys on the success screen with the same navigation, then grants the reward for
     * selectedIndex: chili +3, potion +3, lives set to 5, or hammer +3. The share (-1) and indexes
     * 4 and 5 add nothing here.
     */
    private void handleMenuResult(final int selectedIndex) {
        switch (selectedIndex) {
            case 900008:
            case 900009: {
                if (this.startMode == 1) {
                    this.screenState = 5;
                    this.smsSender = SmsSender.getInstance();
                }
                if (this.startMode == 2) {
                    this.screenState = 6;
                    this.smsSender = SmsSender.getInstance();
                }
                else {
                    resumeGame();
                }
                switch (this.selectedIndex) {
                    case -1: {
                        return;
                    }
                    case 0: {
                        GameScreen2.chiliCount += 3;
                        return;
                    }
                    case 1: {
                        GameScreen2.potionCount += 3;
                        return;
                    }
                    case 2: {
                        GameScreen2.lives = 5;
                        return;
                    }
                    case 3: {
                        GameScreen2.hammerCount += 3;
                        return;
                    }
                }
            }
        }
    }

    public final void keyPressed(final int keyCode) {
        final int mapKey = this.mapKey(keyCode);
        switch (this.screenState) {
            case 1: {
                switch (mapKey) {
                    // Back from the item text or phone entry: returns to the menu for modes 1 and
                    // 2, otherwise to the game.
                    case 900008: {
                        if (this.startMode == 1) {
                            this.screenState = 5;
                            this.smsSender = SmsSender.getInstance();
                            break;
                        }
                        if (this.startMode == 2) {
                            this.screenState = 6;
                            this.smsSender = SmsSender.getInstance();
                            break;
                        }
                        resumeGame();
                        break;
                    }
                    case 900009: {
                        switch (this.selectedIndex) {
                            case -1: {
                                if (this.phoneInput.length() > 0) {
                                    // The friend's copy goes straight to the typed number;
                                    // pendingSend tells update() to send the server message once
                                    // this one succeeds.
                                    this.smsSender.setMessage(this.phoneInput, "强烈推荐手机游戏《小鸡快跑》轻松快乐，风情无限。进http://download.example，或等会打开帮你申请的链接下载。");
                                    this.pendingSend = true;
                                    break;
                                }
                                // Returns early so that confirm with no digits starts no send
                                // thread.
                                return;
                            }
                            case 0: {
                                // Indexes 0 to 3 and 5 send the same body; only index 4 differs,
                                // carrying the current score.
                                this.smsSender.setMessage(ChickenCanvas.smsAddress, new StringBuffer("YXBY15 ").append(ChickenCanvas.serviceCode).append(ChickenCanvas.partnerCode).append(" IF12").toString());
                                break;
                            }
                            case 1: {
                                this.smsSender.setMessage(ChickenCanvas.smsAddress, new StringBuffer("YXBY15 ").append(ChickenCanvas.serviceCode).append(ChickenCanvas.partnerCode).append(" IF12").toString());
                                break;
                            }
                            case 2: {
                                this.smsSender.setMessage(ChickenCanvas.smsAddress, new StringBuffer("YXBY15 ").append(ChickenCanvas.serviceCode).append(ChickenCanvas.partnerCode).append(" IF12").toString());
                                break;
                            }
                            case 3: {
                                this.smsSender.setMessage(ChickenCanvas.smsAddress, new StringBuffer("YXBY15 ").append(ChickenCanvas.serviceCode).append(ChickenCanvas.partnerCode).append(" IF12").toString());
                                break;
                            }
                            case 4: {
                                this.smsSender.setMessage(ChickenCanvas.smsAddress, new StringBuffer("YXSC15 ").append(ChickenCanvas.serviceCode).append(ChickenCanvas.partnerCode).append(" ").append(GameScreen2.score).toString());
                                break;
                            }
                            case 5: {
                                this.smsSender.setMessage(ChickenCanvas.smsAddress, new StringBuffer("YXBY15 ").append(ChickenCanvas.serviceCode).append(ChickenCanvas.partnerCode).append(" IF12").toString());
                                break;
                            }
                        }
                        // A new thread runs each send. The state and waitCount are set before it
                        // starts, so paint counts the timeout from zero.
                        final Thread thread = new Thread(this.smsSender);
                        this.screenState = 2;
                        this.waitCount = 0;
                        thread.start();
                        break;
                    }
                }
                // Key codes 48 to 57 are '0' to '9'. Digit keys reach this point after mapKey,
                // because they are neither soft key nor confirm.
                if (keyCode >= 48 && keyCode <= 57 && this.phoneInput.length() < 11) {
                    this.phoneInput = new StringBuffer(String.valueOf(this.phoneInput)).append((char)keyCode).toString();
                    break;
                }
                // Key code 42 is '*', which deletes the last digit.
                if (keyCode == 42 && this.phoneInput.length() >= 1) {
                    this.phoneInput = new StringBuffer().append(this.phoneInput.substring(0, this.phoneInput.length() - 1)).toString();
                    return;
                }
                break;
            }
            case 2: {
                return;
            }
            case 3: {
                this.handleResult(mapKey);
                return;
            }
            case 4: {
                this.handleMenuResult(mapKey);
                return;
            }
            case 5:
            case 6: {
                // Keys '1' to '4' (codes 49 to 52) open items 0 to 3 directly.
                if (keyCode >= 49 && keyCode <= 52) {
                    this.selectedIndex = keyCode - 49;
                    this.screenState = 1;
                    break;
                }
                if (mapKey == 900009) {
                    this.screenState = 1;
                    break;
                }
                if (mapKey == 900008) {
                    resumeGame();
                    break;
                }
                // Game actions 1 and 6 are UP and DOWN in MIDP.
                if (mapKey == 1) {
                    --this.selectedIndex;
                }
                if (mapKey == 6) {
                    ++this.selectedIndex;
                }
                // Adding 4 before the modulo keeps the result non-negative: UP from 0 gives (-1 +
                // 4) % 4 = 3, wrapping to the last item.
                this.selectedIndex += 4;
                this.selectedIndex %= 4;
                return;
            }
        }
    }

    public final void keyReleased(final int keyCode) {
    }

    private int mapKey(final int keyCode) {
        // Soft keys: 22 acts as back (900008), 21 as confirm (900009)
        if (keyCode == 22 || keyCode == -22) {
            return 900008;
        }
        if (keyCode == 21 || keyCode == -21) {
            return 900009;
        }
        // Any other key maps to its game action. Codes that the device rejects fall back to the
        // raw key code.
        try {
            return this.getGameAction(keyCode);
        }
        catch (Exception ex) {
            return keyCode;
        }
    }

    /**
     * Wraps text into wrappedLines and draws as many lines as fit in the box. visibleLines uses a
     * 2-pixel gap per line, while drawing advances only 1 pixel per line.
     */
    private void drawWrappedText(final Graphics graphics, final String input, final int x, int y, final int width, final int height) {
        this.visibleLines = height / (graphics.getFont().getHeight() + 2);
        String text;
        if (input == null) {
            text = "  ";
        }
        else {
            // The two trailing spaces matter because the final-character branch takes
            // substring(lineStart, i) and drops the last character. With "ab" becoming "ab  ", the
            // last line is "ab ", so no real character is lost.
            text = new StringBuffer(String.valueOf(input)).append("  ").toString();
        }
        rebuild: {
            if (this.lastText != null) {
                if (this.lastText.compareTo(text) == 0) {
                    break rebuild;
                }
                this.scrollOffset = 0;
            }
            this.lastText = text;
            // Fixed buffer: the lineCount check caps the result at 99 lines.
            final String[] lines = new String[100];
            int lineStart = 0;
            int lineCount = 0;
            // '^' forces a line break; otherwise lines wrap at the given width
            for (int i = 0; i < text.length(); ++i) {
                if (lineCount > 98) {
                    break;
                }
                if (text.charAt(i) == '^') {
                    String line = text.substring(lineStart, i);
                    lineStart = i + 1;
                    lines[lineCount++] = line;
                }
                else if (i == text.length() - 1) {
                    lines[lineCount++] = text.substring(lineStart, i);
                    break;
                }
                else {
                    // The line grows until its pixel width reaches width, then is cut back by one
                    // character, which starts the next line. If 6 characters first reach the
                    // width, the line keeps 5 and the sixth begins the next line.
                    String line = text.substring(lineStart, i);
                    if (graphics.getFont().stringWidth(line) < width) {
                        continue;
                    }
                    line = text.substring(lineStart, i - 1);
                    lineStart = i - 1;
                    lines[lineCount++] = line;
                }
            }
            // The old array is released before building one sized exactly to lineCount.
            if (this.wrappedLines != null) {
                for (int j = 0; j < this.wrappedLines.length; ++j) {
                    this.wrappedLines[j] = null;
                }
                this.wrappedLines = null;
            }
            if (this.wrappedLines == null) {
                this.wrappedLines = new String[lineCount];
                for (int k = 0; k < this.wrappedLines.length; ++k) {
                    this.wrappedLines[k] = lines[k];
                }
            }
            for (int l = 0; l < lines.length; ++l) {
                lines[l] = null;
            }
        }
        graphics.setClip(x, y, width, height);
        // Draws up to visibleLines + 1 lines; the clip hides any part of a line that falls below
        // the box.
        for (int i = 0; i < this.wrappedLines.length && i < this.visibleLines + 1; ++i) {
            graphics.drawString(this.wrappedLines[i], x, y, 20);
            y += graphics.getFont().getHeight() + 1;
        }
        graphics.setClip(0, 0, 1220, 1220);
    }

    /**
     * Empty labels are skipped. The right label is right-aligned 1 pixel from the edge, and both
     * sit one font height above the bottom.
     */
    private void drawSoftKeys(final Graphics graphics, final String left, final String right) {
        graphics.setClip(0, 0, 1000, 1000);
        graphics.setColor(16777215);
        if (left.length() > 0) {
            graphics.drawString(left, 1, this.getHeight() - graphics.getFont().getHeight(), 20);
        }
        if (right.length() > 0) {
            graphics.drawString(right, this.getWidth() - graphics.getFont().stringWidth(right) - 1, this.getHeight() - graphics.getFont().getHeight(), 20);
        }
    }
}
