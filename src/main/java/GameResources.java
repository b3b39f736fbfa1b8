/*
 * Keeps the game's shared data in static fields of one final class: text in five languages,
 * resource file names, image and frame slots, fonts, a fixed-point sine table and a few global
 * state values. Text is looked up through labelTables, where the row picks a message and the
 * column picks a language slot from 0 to 4. The resource tables are sized to match each other: the
 * 127 PNG names match the 127 image slots, and all 132 names match the 132 index and frame slots.
 * Field initializers and then the static block run once, in textual order, when the class is first
 * used, so the tables, fonts and scores are in place before any caller reads them. readInt and
 * fillScreen are standalone helpers; fillScreen's only lasting effect is the colour it leaves set
 * on the Graphics it is given.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameResources
{
	public static byte status;
	public static boolean flag;
	/**
	 * Every five-entry text array below shares these five positions, so adding a language means
	 * lengthening every one of them; otherwise a lookup at the new index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] languageCodes = { "en", "fr", "de", "it", "es" };
	/**
	 * The display names use the same five-slot order, and slot 0 here and in most label arrays
	 * holds Chinese text.
	 */
	public static final String[] languageNames = { "中文", "Français", "Deutsch", "Italiano", "Español" };
	/**
	 * This array is not listed in labelTables, so callers can only reach it through its field
	 * name. The same holds for recommendFriendLabels, controlsLabels and winLabels.
	 */
	public static final String[] moreLabels = { "更多精彩", "Jouer", "Spielen", "Gioca", "Jugar" };
	public static final String[] recommendFriendLabels = { "推荐好友", "Jouer", "Spielen", "Gioca", "Jugar" };
	public static final String[] quitLabels = { "退出", "Quitter", "Beenden", "Esci", "Abandonar" };
	public static final String[] startGameLabels = { "开始游戏", "Jouer", "Spielen", "Gioca", "Jugar" };
	public static final String[] pauseLabels = { "暂停", "Pause", "Pause", "Pausa", "Pausa" };
	/**
	 * Outside code can reach a private array like this one only through its row in labelTables;
	 * this one is row 3.
	 */
	private static String[] stopLabels = { "停止", "Stop", "Stopp", "Stop", "Parar" };
	private static String[] menuLabels = { "菜单", "Menu", "Menü", "Menu", "Menú" };
	/**
	 * All five slots hold the same string, so the chosen language does not change this message.
	 * The same is true of several arrays that follow.
	 */
	private static String[] networkUsageMessages = { "Utilisation Réseau", "Utilisation Réseau", "Utilisation Réseau", "Utilisation Réseau", "Utilisation Réseau" };
	private static String[] updateLevelsPrompts = { "Voulez-vous mettre a jour les niveaux ?", "Voulez-vous mettre a jour les niveaux ?", "Voulez-vous mettre a jour les niveaux ?", "Voulez-vous mettre a jour les niveaux ?", "Voulez-vous mettre a jour les niveaux ?" };
	private static String[] recoverPrompts = { "Vous devez vous remplumer pour continuer à jouer.", "Vous devez vous remplumer pour continuer à jouer.", "Vous devez vous remplumer pour continuer à jouer.", "Vous devez vous remplumer pour continuer à jouer.", "Vous devez vous remplumer pour continuer à jouer." };
	private static String[] subscriptionLabels = { "Abonnement", "Abonnement", "Abonnement", "Abonnement", "Abonnement" };
	private static String[] subscriptionMessages = { "Afin d'utiliser Electrikkk Paaanix, vous devez être abonné au site Demo Studio.", "Afin d'utiliser Electrikkk Paaanix, vous devez être abonné au site Demo Studio.", "Afin d'utiliser Electrikkk Paaanix, vous devez être abonné au site Demo Studio.", "Afin d'utiliser Electrikkk Paaanix, vous devez être abonné au site Demo Studio.", "Afin d'utiliser Electrikkk Paaanix, vous devez être abonné au site Demo Studio." };
	private static String[] gameOverLabels = { "游戏结束", "Game Over", "Game Over", "Game Over", "Game Over" };
	private static String[] bestScoreLabels = { "最高分：", "meilleur score : ", "beste punktestand:", "migliore punteggio:", "mejor puntuación:" };
	public static final String[] scoreLabels = { "分数：", "score :", "Punktestand:", "punteggio:", "puntuación:" };
	/**
	 * Every slot ends with a space, so appending a number reads naturally: "Level " + 3 gives
	 * "Level 3".
	 */
	public static final String[] levelLabels = { "关卡 ", "Niveau ", "Level ", "Livello ", "Nivel " };
	private static String[] continueLabels = { "继续", "Cont.", "Weiter", "Cont.", "Cont." };
	/**
	 * Rows 15 through 30 of labelTables are these sixteen arrays, in this order and with no gaps.
	 * A name can therefore be read as labelTables[15 + k][lang] for k from 0 to 15, and reordering
	 * the arrays in the table changes which name each k returns.
	 */
	private static String[] animationDemoLabels = { "动画演示", "Apéritif", "Aperitif", "Aperitivo", "Aperitivo" };
	private static String[] sparrowPieLabels = { "鸡犬不宁", "Bouchées de piaf à la Mort", "Spatzenpastete", "Pasticcio di passero morto\u00a0", "Pâté de gorrión muerto" };
	/**
	 * The French slot begins with a space that is part of the stored text.
	 */
	private static String[] volAuVentLabels = { "鸡不可失", " Vol-au-vent volaillers", "Vol-au-Vent mit Geflügelfüllung", "Vol-au-vent di pollame", "Volován de ave" };
	private static String[] stuffedSparrowLabels = { "呆若木鸡", "Farci de piaf et hiboux", "Spatzen- und Eulenfüllung", "Ripieno di passero e gufo", "Relleno de gorrión y búho" };
	private static String[] wingCrabLabels = { "鸡飞蛋打", "Ailes de piaf en crabe", "Sperlingsflügel auf Krebs", "Ali di passero al gambero", "Alas de gorrión al estilo cangrejo" };
	private static String[] flamedDrumstickLabels = { "金鸡独立", "Pilons flambés au piment", "Flambierte Trommelstöcke mit Paprika", "Cosce flambé con peperoni", "Muslos flameados con pimientos" };
	private static String[] pureeLabels = { "画饼充鸡", "Purée de ver au piaf", "Wurm- und Sperlingspüree", "Puré di passero e vermi", "Puré de gorrión y gusanos" };
	private static String[] boneLabels = { "坐失良鸡", "Os en pluie avec chien", "Bestreute Knochen mit Hund", "Spezzatino di ossa con cane", "Huesos espolvoreados con perro" };
	private static String[] surpriseDessertLabels = { "神鸡妙算", "Entremet venu d'ailleurs", "Überraschungsdessert", "Dessert a sorpresa", "Postre sorpresa" };
	private static String[] mincedLabels = { "一线生鸡", "Emincé de piaf haché menu", "Feingehackte Spatzenscheiben", "Fettine di polpettone di passero", "Rebanadas finas de gorrión" };
	private static String[] pottedLabels = { "灵鸡一动", "Mitonné de piaf en pot de fleur", "Gedünsteter Sperling im Blumentopf", "Stufato di passero in argilla", "Gorrión hervido en olla de flores" };
	private static String[] cheeseOrDessertLabels = { "随鸡应变", "Fromage ou dessert ?", "Käse oder Dessert?", "Formaggio o dolce?", "¿Queso o postre?" };
	private static String[] millefeuilleLabels = { "生鸡勃勃", "Mille-feuille emplumés", "Gefiederte Cremeschnitte", "Millefoglie alle piume", "Milhojas con plumas" };
	private static String[] stewLabels = { "当鸡立断", "Compote de piaf", "Spatzeneintopf", "Passero stufato", "Estofado de gorrión" };
	private static String[] trioLabels = { "日理万鸡", "Trio gourmand", "Gourmet-Trio", "Tris goloso", "Trío gourmet" };
	private static String[] digestifLabels = { "鸡犬升天", "Digestif", "Digestif", "Amaro", "Digestivo" };
	/**
	 * Row 31. The difficulty names that follow fill rows 32, 33 and 34 in the order medium, hard,
	 * easy, not from easiest to hardest.
	 */
	private static String[] tutorialLabels = { "教程", "Tutorial", "Anleitung", "Tutorial", "Tutorial" };
	private static String[] mediumLabels = { "普通", "Moyen", "Mittel", "Medio", "Medio" };
	private static String[] hardLabels = { "困难", "Difficile", "Schwer", "Difficile", "Difícil" };
	private static String[] easyLabels = { "简单", "Facile", "Einfach", "Facile", "Fácil" };
	/**
	 * This array and the next four fill rows 35 to 39 of labelTables in the order: move, jump,
	 * hold to jump higher, climb to the line above, drop down.
	 */
	private static String[] leftRightHelpTexts = { "使用左右键或4，6键控制利奥在电线上左右移动。", "Utilisez les flèches <- et -> pour vous déplacer sur le fil.", "Zum Bewegen auf dem Draht die <- und -> Pfeiltasten benutzen.", "Usa le frecce <- e -> per muoverti lungo il filo.", "Utilice las flechas <- y -> para desplazarse por el cable." };
	private static String[] jumpHelpTexts = { "使用方向键上来跳跃。", "Pour sauter, utilisez la touche du haut.", "Zum Springen die Aufwärts-Pfeiltaste benutzen.", "Per saltare, freccia in su.", "Para saltar, utilice la flecha ascendente." };
	private static String[] jumpLengthHelpTexts = { "你按方向键上的时间越长就跳得越高！", "Plus vous appuyez longtemps sur la touche du haut, plus le saut sera haut !", "Je länger du die Aufwärts-Pfeiltaste drückst, desto höher der Sprung!", "Più tieni premuta la freccia in su, più in alto salti!", "Cuanto más tiempo apriete la tecla de flecha ascendente, ¡mayor será el salto!" };
	private static String[] ladderHelpTexts = { "如果你跳得足够高，就能跃上上一层电线。", "Si vous sautez suffisamment haut, vous pouvez grimper sur la ligne  du dessus.", "Wenn du hoch genug springst, erreichst du die nächst höhere Leitung.", "Se salti abbastanza alto puoi risalire alla linea superiore.", "Si salta lo suficiente, podrá subir hasta el siguiente cable." };
	private static String[] dropHelpTexts = { "按下键可以落到下一层电线上。", "Utilisez ensuite la flèche du bas pour redescendre.", "Mit der Abwärts-Pfeiltaste gelangst du wieder nach unten.", "Puoi usare la freccia in giù per ridiscendere.", "Utilice después la flecha descendente para volver a bajar." };
	/**
	 * Rows 40 to 44 of labelTables are highscores, options, help, credits and sound, in that
	 * order.
	 */
	public static final String[] highscoresLabels = { "高分", "Highscores", "Highscores", "Highscores", "Highscores" };
	public static final String[] optionsLabels = { "选项", "Options", "Optionen", "Opzioni", "Opciones" };
	public static final String[] helpLabels = { "帮助", "Aide", "Hilfe", "Aiuto", "Ayuda" };
	public static final String[] creditsLabels = { "关于", "Crédits", "Credits", "Crediti", "Créditos" };
	public static final String[] soundLabels = { "声音", "Son", "Sound", "Audio", "Sonido" };
	/**
	 * Rows 45 to 48 are vibration, language, on and off. Slot 0 of languageLabels holds English
	 * text rather than Chinese.
	 */
	private static String[] vibrationLabels = { "振动", "Vibreur", "Vibration", "Vibratore", "Vibrador" };
	private static String[] languageLabels = { "Language", "Langue", "Sprache", "Lingua", "Idioma" };
	public static final String[] onLabels = { "开", "Activé", "Ein", "Attivato", "Activado" };
	public static final String[] offLabels = { "关", "Désactivé", "Aus", "Disattivato", "Desactivado" };
	/**
	 * Rows 49 to 54 are yes, no, OK, back, send and skip, in that order.
	 */
	private static String[] yesLabels = { "是", "Oui", "Ja", "Sì", "Sí" };
	private static String[] noLabels = { "否", "Non", "Nein", "No", "No" };
	private static String[] okLabels = { "确定", "OK", "OK", "OK", "Aceptar" };
	private static String[] backLabels = { "返回", "Retour", "Zurück", "Indietro", "Atrás" };
	private static String[] sendLabels = { "Envoyer", "Envoyer", "Envoyer", "Envoyer", "Envoyer" };
	private static String[] skipLabels = { "跳过", "Passer", "Überspringen", "Passa", "Saltar" };
	/**
	 * Row 55. Each slot is one long run of segments joined by '=', with '==' between groups. The
	 * slots do not all have the same number of segments, so code that walks them cannot assume a
	 * fixed count.
	 */
	private static String[] creditsTexts = { "某发行商=代理发行==发行商网站=http://www.publisher=.example==客服电话=555-0100==客服EMAIL=support@publisher=.example==技术支持和联系：=Sampleco=www.devco.example==Sampleco Crew小组==制作人 :=Alex Martin==美术设计 :=Sam Durand=Claire Petit==游戏策划:=Paul Bernard==音乐 :=Marc Dubois==程序:=Luc Moreau=Eric Laurent=Hugo Simon==测试 :=Remi Fournier=Denis Girard-Roux==市场营销:=Anne Lefevre-Morel=Julie Roussel=", "Support technique et contacts :=©Sampleco=www.devco.example==L'équipe de Sampleco Crew==Producteur :=Alex Martin==Graphistes :=Sam Durand=Claire Petit==Game Design & Scenario :=Paul Bernard==Musique :=Marc Dubois==Programmeurs :=Luc Moreau=Eric Laurent=Hugo Simon==Testeurs :=Remi Fournier=Denis Girard-Roux==Marketing :=Anne Lefevre-Morel=Julie Roussel=Nina Fontaine==Mascotte :=Tom Moreau==Idée originale :=Demo Studio / Pierre Mercier==Aucun volatile n'a été maltraité durant la réalisation de ce jeu.", "Technical Support und Kontakte:=©Sampleco=www.devco.example==Das Team von Sampleco Crew==Produzent:=Alex Martin==Graphikdesigner:=Sam Durand=Claire Petit==Spieldesign & Szenario:=Paul Bernard==Musik:=Marc Dubois==Programmierer:=Luc Moreau=Eric Laurent=Hugo Simon==Tester:=Remi Fournier=Denis Girard-Roux==Marketing:=Anne Lefevre-Morel=Julie Roussel=", "Technical support and contacts:=©Sampleco=www.devco.example==The team of Sampleco Crew==Producer :=Alex Martin==Graphic designers :=Sam Durand=Claire Petit==Game Design & Scenario:=Paul Bernard==Music :=Marc Dubois==Programmers:=Luc Moreau=Eric Laurent=Hugo Simon==Testers :=Remi Fournier=Denis Girard-Roux==Marketing:=Anne Lefevre-Morel=Julie Roussel=", "Asistencia técnica y contactos:=©Sampleco=www.devco.example==El equipo de Sampleco Crew==Productor :=Alex Martin==Diseñadores gráficos :=Sam Durand=Claire Petit==Diseño del juego y guión:=Paul Bernard==Música :=Marc Dubois==Programadores:=Luc Moreau=Eric Laurent=Hugo Simon==Encargados de pruebas :=Remi Fournier=Denis Girard-Roux==Marketing:=Anne Lefevre-Morel=Julie Roussel=" };
	public static final String[] instructionsLabels = { "游戏介绍", "Instructions", "Anweisungen", "Istruzione", "Instrucciones" };
	private static String[] sendScoresPrompts = { "Envoyer scores et recevoir classement ?", "Envoyer scores et recevoir classement ?", "Envoyer scores et recevoir classement ?", "Envoyer scores et recevoir classement ?", "Envoyer scores et recevoir classement ?" };
	private static String[] receivingRankingMessages = { "Réception du classement,", "Réception du classement,", "Réception du classement,", "Réception du classement,", "Réception du classement," };
	/**
	 * Row 59 of labelTables. It is public as well, so it can also be read directly.
	 */
	public static final String[] returnToMenuPrompts = { "你想退回主菜单吗？", "Voulez-vous revenir au menu ?", "Möchten Sie zum Menü zurückkehren?", "Vuoi tornare al menu?", "¿Quiere regresar al menú?" };
	/**
	 * Row 60. Every slot holds an empty string.
	 */
	private static String[] emptyLabels = { "", "", "", "", "" };
	/**
	 * Row 61. Slot 0 breaks its text into short '='-separated pieces, the same pieces that
	 * introText stores as separate entries, with each '==' matching an empty entry there. The
	 * other slots use '=' only between paragraphs and key descriptions.
	 */
	private static String[] gameIntroTexts = { "游戏简介==欧美著名开发商倾=力打造！小鸡利奥=准备去大城市见识=一下。但是为了顺=利通过那些繁复纠=缠的电线，并同时=避开众多讨厌的障=碍物，利奥必须冒=着生命危险来前进=！在游戏的15个关=卡中，利奥将面临=许多麻烦。游戏中=角色造型可爱生动=，让玩家游戏时感=觉就像在观看周日=早晨的卡通片一样=轻松愉快。==游戏规则==利奥必须躲开所有=障碍物，并顺利通=过所有电线才能过=关。为了获得最高=的分数，利奥要尽=量多地收集星星。=包裹在气泡中的道=具各有用途，选择=那些有用的道具来=帮助利奥。每关都=有新的敌人出现，=地图设计将愈加复=杂，更有大量各种=用途的新道具出现=，等待你的挑战！==操作说明==方向键左 / 4: =向左移动=方向键右 / 6: =向右移动=方向键下 / 8: =落到下一层电线上。=按下键使利奥跳下=电线，当下层有电=线的时候蓝色的箭=头会亮起：如果利=奥掉下来，就会落=在下层电线上。=方向键上 / 2: 跳=按得时间越长能跳=得越高。=收集包裹在气泡中=的奖励物来帮助利=奥，为了获得最高=的分数，尽量多地=收集星星。"
			, "Léo le piaf a décidé de monter à la capitale. Mais pour survivre sur ces fils électriques bien emmêlés tout en évitant les nombreux obstacles, Léo va devoir sortir le grand jeu !==Gauche / 4: aller à gauche=Droite / 6: aller à droite=Bas / 8: descendre d'une ligne. Appuyer sur bas fera tomber Léo de sa ligne, la flèche bleue s'allume quand il y a une ligne en-dessous de lui: s'il tombe, il atterrira dessus. =Haut / 2: sauter. Laissez appuyé sur le bouton saut pour sauter plus haut. ==Ramassez les bonus dans les bulles pour aider Léo, et un maximum d'étoiles pour faire le meilleur score."
			, "Leo der Spatz will in die Großstadt. Um im Gewirr der Hochspannungsleitun- gen zu überleben und den zahlreichen Hindernissen auszuweichen, muss Leo jedoch das Spiel seines Lebens spielen!==Links / 4: nach links bewegen=Rechts / 6: nach rechts bewegen=Abwärts / 8: eine Leitung tiefer. Abwärts drücken, damit Leo vom Draht fällt - wenn sich unter ihm eine Leitung befindet, leuchtet der blaue Pfeil auf und er landet auf der Leitung.=Aufwärts / 2: Springen. Um höher zu springen, die Taste gedrückt halten.==Sammle die Bonuspunkte in den Blasen, um Leo zu helfen, und möglichst viele Sterne, um die beste Wertung zu erzielen."
			, "Leo il passero ha deciso di visitare la grande città. Ma per sopravvivere fra questo groviglio di fili elettrici, evitando parecchi ostacoli, Leo dovrà mettercela tutta!== Sinistra / 4: vai a sinistra=Destra / 6: vai a destra=Giù / 8: giù di una linea. premi giù per far cadere Leo dal filo, la freccia blu si accende quando c'è un filo sotto di lui: se cade, atterrerà sul filo.=Su / 2: salta. Tieni premuto per saltare più in alto.==Raccogli i bonus nelle bolle per aiutare Leo, e il massimo di stelle per il massimo punteggio."
			, "Leo, el gorrión, decidió visitar la ciudad. Pero para sobrevivir sobre estos enredados cables de alta tensión y evitar los diferentes obstáculos, ¡Leo tendrá que completar el juego de su vida!==Flecha izquierda / 4: desplazamiento a la izquierda=Flecha derecha / 6: desplazamiento a la derecha=Flecha abajo / 8: desplazamiento de una línea hacia abajo. Mantenla pulsada para hacer que Leo caiga del cable; la flecha azul se iluminará cuando haya un cable bajo él: si se cae, aterrizará sobre ese cable.=Flecha arriba / 2: salto. Mantenga pulsado el botón para saltar más alto.==Para ayudar a Leo, recoge los bonus en forma de pompas y el mayor número posible de estrellas y obtendrás la mejor puntuación." };
	/**
	 * Each slot has four key descriptions separated by '='.
	 */
	public static final String[] controlsLabels = { "左/4: 左移=右/6: 右移=上/2: 跳=下/8: 落下", "Gauche / 4=Droite / 6=Haut / 2: sauter=Bas / 8: descendre", "Links / 4=Rechts / 6=Aufwärts / 2: springen=Abwärts / 8: tiefer", "Sinistra / 4=Destra / 6=Su / 2: salta=Giù / 8: scendi", "Izquierda / 4=Derecha / 6=Arriba / 2: saltar=Abajo / 8: bajar" };
	public static final String[] winLabels = { "恭喜通关！", "Bravo, vous avez gagné !", "Glückwunsch, gewonnen!", "Complimenti, hai vinto!", "¡Enhorabuena, ha ganado!" };
	/**
	 * Row 62. wrongMessageTexts, on the next line, is row 63 and the last row.
	 */
	public static final String[] retryPrompts = { "重试一次？", "On remet ça ?", "Noch ein Versuch?", "Vuoi riprovare?", "¿Otro intento?" };
	public static final String[] wrongMessageTexts = { "It is a wrong message!", "It is a wrong message!", "It is a wrong message!", "It is a wrong message!", "It is a wrong message!" };
	/**
	 * Text is read as labelTables[id][lang], and the row order defines the ids: row 0 is
	 * quitLabels and row 12 is scoreLabels, so inserting an array shifts every id after it. Static
	 * initializers run top to bottom, so every array named here must be declared above this line;
	 * one declared below would still be null when its row is stored. The rows are the same array
	 * objects as the fields, so a change made through either one is visible through the other.
	 */
	public static final String[][] labelTables = new String[][] { GameResources.quitLabels, GameResources.startGameLabels, GameResources.pauseLabels, GameResources.stopLabels, GameResources.menuLabels, GameResources.networkUsageMessages, GameResources.updateLevelsPrompts, GameResources.recoverPrompts, GameResources.subscriptionLabels, GameResources.subscriptionMessages, GameResources.gameOverLabels, GameResources.bestScoreLabels, GameResources.scoreLabels, GameResources.levelLabels, GameResources.continueLabels, GameResources.animationDemoLabels, GameResources.sparrowPieLabels, GameResources.volAuVentLabels, GameResources.stuffedSparrowLabels, GameResources.wingCrabLabels, GameResources.flamedDrumstickLabels, GameResources.pureeLabels, GameResources.boneLabels, GameResources.surpriseDessertLabels, GameResources.mincedLabels, GameResources.pottedLabels, GameResources.cheeseOrDessertLabels, GameResources.millefeuilleLabels, GameResources.stewLabels, GameResources.trioLabels, GameResources.digestifLabels, GameResources.tutorialLabels, GameResources.mediumLabels, GameResources.hardLabels, GameResources.easyLabels, GameResources.leftRightHelpTexts, GameResources.jumpHelpTexts, GameResources.jumpLengthHelpTexts, GameResources.ladderHelpTexts, GameResources.dropHelpTexts, GameResources.highscoresLabels, GameResources.optionsLabels, GameResources.helpLabels, GameResources.creditsLabels, GameResources.soundLabels, GameResources.vibrationLabels, GameResources.languageLabels, GameResources.onLabels, GameResources.offLabels, GameResources.yesLabels, GameResources.noLabels, GameResources.okLabels, GameResources.backLabels, GameResources.sendLabels, GameResources.skipLabels, GameResources.creditsTexts, GameResources.instructionsLabels, GameResources.sendScoresPrompts, GameResources.receivingRankingMessages, GameResources.returnToMenuPrompts, GameResources.emptyLabels, GameResources.gameIntroTexts, GameResources.retryPrompts, GameResources.wrongMessageTexts };
	/**
	 * There are 132 names. Indices 0 to 124 are a000.png to a124.png, 125 is filao.png and 126 is
	 * skeys.png, so the PNG names fill exactly indices 0 to 126, matching the 127 image slots.
	 * Indices 127 to 130 are the four .snd files and 131 is game.dat.
	 */
	public static final String[] resourceFileNames = new String[] { "a000.png", "a001.png", "a002.png", "a003.png", "a004.png", "a005.png", "a006.png", "a007.png", "a008.png", "a009.png", "a010.png", "a011.png", "a012.png", "a013.png", "a014.png", "a015.png", "a016.png", "a017.png", "a018.png", "a019.png", "a020.png", "a021.png", "a022.png", "a023.png", "a024.png", "a025.png", "a026.png", "a027.png", "a028.png", "a029.png", "a030.png", "a031.png", "a032.png", "a033.png", "a034.png", "a035.png", "a036.png", "a037.png", "a038.png", "a039.png", "a040.png", "a041.png", "a042.png", "a043.png", "a044.png", "a045.png", "a046.png", "a047.png", "a048.png", "a049.png", "a050.png", "a051.png", "a052.png", "a053.png", "a054.png", "a055.png", "a056.png", "a057.png", "a058.png", "a059.png", "a060.png", "a061.png", "a062.png", "a063.png", "a064.png", "a065.png", "a066.png", "a067.png", "a068.png", "a069.png", "a070.png", "a071.png", "a072.png", "a073.png", "a074.png", "a075.png", "a076.png", "a077.png", "a078.png", "a079.png", "a080.png", "a081.png", "a082.png", "a083.png", "a084.png", "a085.png", "a086.png", "a087.png", "a088.png", "a089.png", "a090.png", "a091.png", "a092.png", "a093.png", "a094.png", "a095.png", "a096.png", "a097.png", "a098.png", "a099.png", "a100.png", "a101.png", "a102.png", "a103.png", "a104.png", "a105.png", "a106.png", "a107.png", "a108.png", "a109.png", "a110.png", "a111.png", "a112.png", "a113.png", "a114.png", "a115.png", "a116.png", "a117.png", "a118.png", "a119.png", "a120.png", "a121.png", "a122.png", "a123.png", "a124.png", "filao.png", "skeys.png", "fin.snd", "gagne.snd", "perdu.snd", "theme.snd", "game.dat" };
	/**
	 * The outer array has length zero, so any index into it throws ArrayIndexOutOfBoundsException.
	 */
	public static final short[][] spriteData = new short[0][];
	/**
	 * One slot per PNG name at indices 0 to 126. Each slot starts as null.
	 */
	public static Image[] images = new Image[127];
	/**
	 * The 132 slots match resourceFileNames one for one and start at zero.
	 */
	public static int[] imageIndices = new int[132];
	/**
	 * There is one row per resource name, and every row starts as null.
	 */
	public static byte[][] frameData = new byte[132][];
	private static Font baseFont;
	public static Font plainFont;
	public static Font boldFont;
	/**
	 * This is final but is assigned in the static block instead of here, and Java requires it to
	 * be assigned exactly once there. It refers to the same Font object as baseFont.
	 */
	public static final Font defaultFont;
	/**
	 * Neither this array nor visitedFlags is allocated by this class's initializers, so both stay
	 * null until they are assigned.
	 */
	public static boolean[] unlockedFlags;
	public static boolean[] visitedFlags;
	public static int[] scores;
	/**
	 * This field and mode have no initializer, so their starting values come from the static
	 * block: true and 1.
	 */
	public static boolean ready;
	public static byte mode;
	/**
	 * The 200 entries cover one full turn at 1.8 degrees per step. Index 50 holds the peak 32767,
	 * index 100 returns to 0 and index 150 holds -32767. For example, index 25 holds 23170, which
	 * is about 32767 × sin 45°. The cosine for step i is the entry at (i + 50) % 200. An index
	 * must be brought into 0 to 199 first, and a negative remainder needs 200 added to it.
	 */
	private static short[] sinTable;
	/**
	 * Four lines of support contact text, assigned once in the static block.
	 */
	public static final String[] serviceInfo;
	/**
	 * The Chinese introduction, already split into short display lines with an empty string for
	 * each blank line. It has more lines about items than gameIntroTexts[0] does.
	 */
	public static final String[] introText;

	/** Reads a big-endian 32-bit integer from the given offset. */
	public static int readInt(final byte[] data, final int offset)
	{
		// Each byte is masked with 0xFF before shifting. Without the mask, a negative byte such as
		// (byte)0x80 would sign-extend to 0xFFFFFF80 and its high bits would overwrite the other
		// bytes. Example: the bytes 00 00 01 02 give 0x00000102 = 258, and a first byte of 0x80 or
		// above gives a negative int. The method needs offset + 3 < data.length, otherwise it
		// throws ArrayIndexOutOfBoundsException.
		return ((data[offset + 3] & 0xFF) | ((data[offset + 2] & 0xFF) << 8) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset] & 0xFF) << 24));
	}

	/**
	 * The fill covers the screen size given by GameScreen.width and GameScreen.height.
	 * Graphics.setColor throws IllegalArgumentException for any component outside 0 to 255. The
	 * colour stays set on g afterwards, so later drawing with g uses it until it is changed.
	 */
	public static void fillScreen(final Graphics g, final int red, final int green, final int blue)
	{
		g.setColor(red, green, blue);
		// The fill starts at the origin, so any translation already applied to g shifts the filled
		// area, and only the part inside g's current clip changes.
		g.fillRect(0, 0, GameScreen.width, GameScreen.height);
	}

	/**
	 * This block runs once, after all the field initializers above. It supplies the starting
	 * values of the fields that were declared without one. The final fields defaultFont,
	 * serviceInfo and introText must each be assigned exactly once here, or the class does not
	 * compile.
	 */
	static
	{
		// This local map has 127 entries. Slots 1 to 126 are set to their own index and slot 0
		// keeps Java's default of 0, so every slot i holds i. The map exists only while this block
		// runs.
		final int[] imageMap = new int[127];
		imageMap[1] = 1;
		imageMap[2] = 2;
		imageMap[3] = 3;
		imageMap[4] = 4;
		imageMap[5] = 5;
		imageMap[6] = 6;
		imageMap[7] = 7;
		imageMap[8] = 8;
		imageMap[9] = 9;
		imageMap[10] = 10;
		imageMap[11] = 11;
		imageMap[12] = 12;
		imageMap[13] = 13;
		imageMap[14] = 14;
		imageMap[15] = 15;
		imageMap[16] = 16;
		imageMap[17] = 17;
		imageMap[18] = 18;
		imageMap[19] = 19;
		imageMap[20] = 20;
		imageMap[21] = 21;
		imageMap[22] = 22;
		imageMap[23] = 23;
		imageMap[24] = 24;
		imageMap[25] = 25;
		imageMap[26] = 26;
		imageMap[27] = 27;
		imageMap[28] = 28;
		imageMap[29] = 29;
		imageMap[30] = 30;
		imageMap[31] = 31;
		imageMap[32] = 32;
		imageMap[33] = 33;
		imageMap[34] = 34;
		imageMap[35] = 35;
		imageMap[36] = 36;
		imageMap[37] = 37;
		imageMap[38] = 38;
		imageMap[39] = 39;
		imageMap[40] = 40;
		imageMap[41] = 41;
		imageMap[42] = 42;
		imageMap[43] = 43;
		imageMap[44] = 44;
		imageMap[45] = 45;
		imageMap[46] = 46;
		imageMap[47] = 47;
		imageMap[48] = 48;
		imageMap[49] = 49;
		imageMap[50] = 50;
		imageMap[51] = 51;
		imageMap[52] = 52;
		imageMap[53] = 53;
		imageMap[54] = 54;
		imageMap[55] = 55;
		imageMap[56] = 56;
		imageMap[57] = 57;
		imageMap[58] = 58;
		imageMap[59] = 59;
		imageMap[60] = 60;
		imageMap[61] = 61;
		imageMap[62] = 62;
		imageMap[63] = 63;
		imageMap[64] = 64;
		imageMap[65] = 65;
		imageMap[66] = 66;
		imageMap[67] = 67;
		imageMap[68] = 68;
		imageMap[69] = 69;
		imageMap[70] = 70;
		imageMap[71] = 71;
		imageMap[72] = 72;
		imageMap[73] = 73;
		imageMap[74] = 74;
		imageMap[75] = 75;
		imageMap[76] = 76;
		imageMap[77] = 77;
		imageMap[78] = 78;
		imageMap[79] = 79;
		imageMap[80] = 80;
		imageMap[81] = 81;
		imageMap[82] = 82;
		imageMap[83] = 83;
		imageMap[84] = 84;
		imageMap[85] = 85;
		imageMap[86] = 86;
		imageMap[87] = 87;
		imageMap[88] = 88;
		imageMap[89] = 89;
		imageMap[90] = 90;
		imageMap[91] = 91;
		imageMap[92] = 92;
		imageMap[93] = 93;
		imageMap[94] = 94;
		imageMap[95] = 95;
		imageMap[96] = 96;
		imageMap[97] = 97;
		imageMap[98] = 98;
		imageMap[99] = 99;
		imageMap[100] = 100;
		imageMap[101] = 101;
		imageMap[102] = 102;
		imageMap[103] = 103;
		imageMap[104] = 104;
		imageMap[105] = 105;
		imageMap[106] = 106;
		imageMap[107] = 107;
		imageMap[108] = 108;
		imageMap[109] = 109;
		imageMap[110] = 110;
		imageMap[111] = 111;
		imageMap[112] = 112;
		imageMap[113] = 113;
		imageMap[114] = 114;
		imageMap[115] = 115;
		imageMap[116] = 116;
		imageMap[117] = 117;
		imageMap[118] = 118;
		imageMap[119] = 119;
		imageMap[120] = 120;
		imageMap[121] = 121;
		imageMap[122] = 122;
		imageMap[123] = 123;
		imageMap[124] = 124;
		imageMap[125] = 125;
		imageMap[126] = 126;
		// In MIDP, Font.getFont(0, 0, 8) means FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL. This line and
		// the next make the same request as two separate calls.
		GameResources.baseFont = Font.getFont(0, 0, 8);
		GameResources.plainFont = Font.getFont(0, 0, 8);
		// Style 1 is STYLE_BOLD, with the same face and size as the plain fonts.
		GameResources.boldFont = Font.getFont(0, 1, 8);
		defaultFont = GameResources.baseFont;
		// Three score slots, all starting at zero.
		GameResources.scores = new int[3];
		GameResources.ready = true;
		GameResources.mode = 1;
		// Sine table over 200 steps, scaled to 32767
		GameResources.sinTable = new short[] { 0, 1029, 2057, 3083, 4106, 5126, 6140, 7148, 8149, 9141, 10125, 11099, 12062, 13013, 13951, 14876, 15786, 16680, 17557, 18418, 19260, 20083, 20887, 21669, 22431, 23170, 23886, 24579, 25248, 25891, 26509, 27101, 27666, 28204, 28714, 29196, 29649, 30072, 30466, 30830, 31164, 31466, 31738, 31978, 32187, 32364, 32509, 32622, 32703, 32751, 32767, 32751, 32703, 32622, 32509, 32364, 32187, 31978, 31738, 31466, 31164, 30830, 30466, 30072, 29649, 29196, 28714, 28204, 27666, 27101, 26509, 25891, 25248, 24579, 23886, 23170, 22431, 21669, 20887, 20083, 19260, 18418, 17557, 16680, 15786, 14876, 13951, 13013, 12062, 11099, 10125, 9141, 8149, 7148, 6140, 5126, 4106, 3083, 2057, 1029, 0, -1029, -2057, -3083, -4106, -5126, -6140, -7148, -8149, -9141, -10125, -11099, -12062, -13013, -13951, -14876, -15786, -16680, -17557, -18418, -19260, -20083, -20887, -21669, -22431, -23170, -23886, -24579, -25248, -25891, -26509, -27101, -27666, -28204, -28714, -29196, -29649, -30072, -30466, -30830, -31164, -31466, -31738, -31978, -32187, -32364, -32509, -32622, -32703, -32751, -32767, -32751, -32703, -32622, -32509, -32364, -32187, -31978, -31738, -31466, -31164, -30830, -30466, -30072, -29649, -29196, -28714, -28204, -27666, -27101, -26509, -25891, -25248, -24579, -23886, -23170, -22431, -21669, -20887, -20083, -19260, -18418, -17557, -16680, -15786, -14876, -13951, -13013, -12062, -11099, -10125, -9141, -8149, -7148, -6140, -5126, -4106, -3083, -2057, -1029 };
		// Assigning this final array here, after the field declarations, satisfies Java's rule
		// that each static final field is assigned exactly once.
		serviceInfo = new String[] { "客服电话555-0100", "客服EMAIL：", "Hotline@publisher.example", "开发商:DEVCO公司" };
		// Entries are short pieces of text meant to be shown one per line. An empty string is a
		// blank line between sections: introduction, rules, controls and items.
		introText = new String[] { "游戏简介", "", "欧美著名开发商倾", "力打造！小鸡利奥", "准备去大城市见识", "一下。但是为了顺", "利通过那些繁复纠", "缠的电线，并同时", "避开众多讨厌的障", "碍物，利奥必须冒", "着生命危险来前进", "！在游戏的15个关", "卡中，利奥将面临", "许多麻烦。游戏中", "角色造型可爱生动", "，让玩家游戏时感", "觉就像在观看周日", "早晨的卡通片一样", "轻松愉快。", "", "游戏规则", "", "利奥必须躲开所有", "障碍物，并顺利通", "过所有电线才能过", "关。为了获得最高", "的分数，利奥要尽", "量多地收集星星。", "包裹在气泡中的道", "具各有用途，选择", "那些有用的道具来", "帮助利奥。每关都", "有新的敌人出现，", "地图设计将愈加复", "杂，更有大量各种", "用途的新道具出现", "，等待你的挑战！", "", "操作说明", "", "方向键左 / 4: ", "向左移动", "方向键右 / 6: ", "向右移动", "方向键下 / 8: ", "落到下一层电线上。", "按下键使利奥跳下", "电线，当下层有电", "线的时候蓝色的箭", "头会亮起：如果利", "奥掉下来，就会落", "在下层电线上。", "方向键上 / 2: 跳", "按得时间越长能跳", "得越高。", "收集包裹在气泡中", "的奖励物来帮助利", "奥，为了获得最高", "的分数，尽量多地", "收集星星。", "", "超级辣椒可以成为", "暂时的超级无敌的暴", "走的辣子鸡,没有什", "么可以阻挡你前进.", "超级神力药水能够让", "你拥有双倍弹跳力的", "神力药水，它能让你", "跳的更高更远. 活", "力爱心,让你的生命", "全满．千斤锤,虽然", ",拿着他很费力,不过", "可以让你放慢你的脚步", ",有更充足的时间去", "吃幸运的星星,增加", "分数．其中（超级辣", "椒\u3000神力药水\u3000千斤锤", "）道具相对应的数字", "为* 0 #,当玩家", "购买某样道具成功后,", "该物品显示为亮色,", "当按下该道具对应的", "数字键时,即该道具", "开始使用,当该道具", "用尽时,该道具显示", "为灰色调,可重新购", "买." };
	}
}
