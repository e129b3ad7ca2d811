/*
 * Provides an in-game editor for the camera settings that works on a JSON copy of the live config,
 * called the draft. The live config is replaced only by saveAndClose, after the draft saves
 * successfully. content() fills the shared rows list for the current category by calling flag,
 * number and action with getter and setter lambdas bound to one config object. entries() runs
 * content() three times per category, against the draft, a copy of the baseline and a fresh
 * default config, pairs the rows by index and filters them by tab or search query. init() lays out
 * either preset cards or option widgets from those entries. The errors map blocks most actions
 * until every number field is valid.
 */
package dev.bratera.lumevalecamera;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Settings editor working on a draft copy. Nothing changes unless saved. */
public final class CameraSettingsScreen extends ScrollingSettingsScreen {
	/**
	 * Names for categories 0 to 8. categoryName falls back to this array for any category below 9,
	 * so the index here is the category id.
	 */
	private static final String[] TABS = {"Geral", "Presets", "Movimento", "Olhar livre", "C\u00e2mera livre", "Zoom e teclas", "Mira", "Suas c\u00e2meras", "Contexto"};
	/**
	 * Indexed by config.deathPose + 1, so a deathPose of -1 selects the first label, the automatic
	 * variation.
	 */
	private static final String[] DEATH_POSES = {"Varia\u00e7\u00e3o autom\u00e1tica", "Lado esquerdo", "Lado direito", "De costas",
		"De bru\u00e7os", "Recolhida de lado", "Bra\u00e7o aberto", "Bra\u00e7os \u00e0 frente", "Repouso lateral", "Costas assim\u00e9trica",
		"Bru\u00e7os relaxada", "Ombro relaxado", "Lateral recolhida", "Costas abertas", "Bru\u00e7os assim\u00e9trica", "Lateral estendida"};
	/**
	 * Indexed by config.deathTransition + 1, so -1 selects the varied mode and the other entries
	 * follow in order.
	 */
	private static final String[] DEATH_TRANSITIONS = {"Variado", "Pelo olhar", "Olhar pr\u00f3ximo", "A\u00e9rea ampla",
		"A\u00e9rea pr\u00f3xima", "\u00d3rbita direita", "\u00d3rbita esquerda", "Eleva\u00e7\u00e3o suave",
		"Travessia lateral", "Recuo cinematogr\u00e1fico", "Fade suave", "Perfil esquerdo",
		"Perfil direito", "Diagonal elevada", "Travessia baixa", "Subida longa"};

	/**
	 * Screen shown again after a successful save, after closing with no changes, or after
	 * discarding in the confirm dialog.
	 */
	private final Screen parent;
	/**
	 * draft receives every edit. baseline is the config as it was when the screen opened, and
	 * dirty(), "Desfazer tudo" and each row's "Voltar" button compare against it or restore from
	 * it.
	 */
	private CameraConfig draft, baseline;
	/**
	 * Selected top tab. Tab 1 opens the crosshair studio without changing this field, so the
	 * screen only ever stores 0, 2 or 3 here.
	 */
	private int area = 0;
	/**
	 * Category id that content() builds rows for: 0 to 9, 10 and up for item kinds, 100 and 101 to
	 * 111 for travel, 200 for reactions. values() changes it briefly.
	 */
	private int category = 0;
	/**
	 * When true and the cameras tab is shown with no search, preset cards replace the option list.
	 */
	private boolean gallery = true;
	/**
	 * rebuilding is true while init() runs, so tick() never starts a rebuild during layout.
	 * searchRebuild is raised by the search box and consumed in tick().
	 */
	private boolean rebuilding, searchRebuild;
	/**
	 * Search text. While it is blank, rows are filtered by tab and grouped under collapsible
	 * headers. Otherwise they are ranked by SettingsSearch across all categories.
	 */
	private String query = "";
	/**
	 * Category ids whose header is folded. The set is only consulted while the query is blank, so
	 * search results always show every match.
	 */
	private final Set<Integer> collapsed = new HashSet<>();
	/**
	 * Validation messages from number fields keyed by their Row. Insertion order decides which
	 * error the status line shows, because only the first entry is printed.
	 */
	private final Map<Row, String> errors = new LinkedHashMap<>();
	/**
	 * Entries whose widgets were placed in the current layout. The list is cleared at the start of
	 * each init().
	 */
	private final List<Entry> visibleEntries = new ArrayList<>();
	/**
	 * One callback per slider. They run every frame and move the slider to the value currently
	 * stored in the config.
	 */
	private final List<Runnable> syncers = new ArrayList<>();
	private EditBox search;
	/**
	 * Rows produced by the last content() call. values() copies this list out before the next
	 * category overwrites it.
	 */
	private final List<Row> rows = new ArrayList<>();
	/**
	 * Text blocks (labels, help lines, the empty-search message) drawn manually during rendering
	 * at positions in scrolled content space.
	 */
	private final List<Note> notes = new ArrayList<>();
	/**
	 * Top of the scrolling area. The tabs, search box and sub-choice buttons sit above it.
	 */
	private int contentTop = 116;
	private String status = "As altera\u00e7\u00f5es s\u00f3 entram em vigor ao salvar.";
	/**
	 * Copy of the draft taken just before opening the live preview. discardPreview() swaps the
	 * draft back to a fresh copy of it.
	 */
	private CameraConfig previewSnapshot;

	/**
	 * Both draft and baseline are independent JSON copies, so edits never reach
	 * LumevaleCamera.config before a save. Every item-kind category and travel categories 101 to
	 * 111 start folded.
	 */
	public CameraSettingsScreen(Screen parent) {
		super(Component.literal("Camera Unbound"));
		this.parent = parent;
		this.draft = copy(LumevaleCamera.config);
		this.baseline = copy(draft);
		for (int category = 10; category < 10 + ItemEffectsConfig.Kind.values().length; category++)
			collapsed.add(category);
		for (int category = 101; category < 112; category++) collapsed.add(category);
	}

	/**
	 * Builds a row that has only a Runnable. The number and flag fields are null, so option()
	 * renders it as a single full-width button. The search aliases come from the raw label, before
	 * UiText.s is applied.
	 */
	private void action(String label, String help, Runnable action) {
		rows.add(new Row(UiText.s(label), UiText.s(help), SearchVocabulary.terms(label), null, null, 0, 0, "", null, null, action));
	}

	/**
	 * Builds a row that option() turns into an on/off button. Clicking calls the setter with the
	 * negation of the getter and then rebuilds the screen.
	 */
	private void flag(String label, String help, BooleanSupplier get, Consumer<Boolean> set) {
		rows.add(new Row(UiText.s(label), UiText.s(help), SearchVocabulary.terms(label), null, null, 0, 0, "", get, set, null));
	}

	/**
	 * Builds a row with a slider and a text field limited to min and max. The unit string is
	 * appended to the slider caption after localisation.
	 */
	private void number(String label, String help, DoubleSupplier get, DoubleConsumer set, double min, double max, String unit) {
		rows.add(new Row(UiText.s(label), UiText.s(help), SearchVocabulary.terms(label), get, set, min, max, unit, null, null, null));
	}

	/**
	 * Rebuilds rows for this.category only. Every lambda captures the local config and preset, not
	 * the draft field, so rows built while values() has swapped in another config keep reading and
	 * writing that other config.
	 */
	private void content() {
		rows.clear();
		CameraConfig config = draft;
		// Preset rows edit this object directly. Actions that change config.preset call
		// rebuildWidgets so that new rows bind to the newly selected preset.
		CameraConfig.Preset current = config.current();
		switch (category) {
			case 0 -> {
				flag("Mod ativado", "Desative para voltar \u00e0 c\u00e2mera normal do Minecraft.", () -> config.enabled, value -> config.enabled = value);
				flag("Colis\u00e3o com paredes", "Aproxima a c\u00e2mera para evitar atravessar blocos e cantos.", () -> config.collision, value -> config.collision = value);
				flag("C\u00e2mera \u00e0 direita", "Ligado: personagem \u00e0 esquerda da tela. Desligado: espelha o ombro.", () -> config.rightShoulder, value -> config.rightShoulder = value);
				number("Tempo de transi\u00e7\u00e3o", "Dura\u00e7\u00e3o ao trocar de perspectiva, ombro ou preset. Zero: instant\u00e2neo.", () -> config.transitionSeconds, value -> config.transitionSeconds = value, 0, 1.5, " s");
				number("Suavidade ao girar", "Zero mant\u00e9m o mouse direto. Valores altos d\u00e3o sensa\u00e7\u00e3o cinematogr\u00e1fica.", () -> config.rotationSmoothing, value -> config.rotationSmoothing = value, 0.0, 0.6, " s");
				// Turns off every listed motion, framing and scene feature and zeroes bowShake and
				// rotationSmoothing. Transition times and presets are left untouched. The rebuild
				// refreshes the on/off captions of the other rows.
				action("Conforto: reduzir movimentos", "Desliga balan\u00e7o e inclina\u00e7\u00e3o; mant\u00e9m as transi\u00e7\u00f5es e os presets.", () -> {
					config.reactions.enabled = false;
					config.travel.enabled = false;
					config.itemEffects.enabled = false;
					config.sceneRecognition = config.followMargin = config.recenterCamera = config.autoShoulder = false;
					config.motionThird = config.motionFirst = false;
					config.bowShake = 0;
					config.afkCamera = config.worldEntryCamera = config.deathCamera = config.livingCamera = false;
					config.waterEntry = config.stormSway = config.thunderReaction = false;
					config.interactionCamera = config.adaptiveCamera = config.landscapeFraming = false;
					config.landscapeReveal = config.teleportSmooth = false;
					config.rotationSmoothing = 0;
					rebuildWidgets();
				});
				// conflicts() is evaluated once when the row is built, to serve as its help text,
				// and again on click to update the status line.
				action("Ver compatibilidade", conflicts(), () -> status = conflicts());
				action("Organizar c\u00e2meras do F5", "Crie, remova e arraste as vistas para escolher a ordem.", this::openViews);
			}
			case 1 -> {
				// aimMode cycles 0 → 1 → 2 → 0. The caption is taken from the array by aimMode, so
				// a value outside 0 to 2 would fail here when the row is built.
				action(UiText.s("Mira desta c\u00e2mera: %s", UiText.s(new String[]{"Usar configura\u00e7\u00e3o geral", "Mira central", "Mira livre"}[current.aimMode])), "Escolha como quebrar e colocar blocos nesta c\u00e2mera. Mira livre move o cursor; segure R para girar. O alcance continua normal.", () -> { current.aimMode = (current.aimMode + 1) % 3; rebuildWidgets(); });
				// Steps to the next preset and wraps: with 3 presets, index 2 goes to 0. The
				// rebuild is needed because the rows below captured the previous preset object.
				action(UiText.s("Preset: %s", UiText.s(current.name)), "Alterna o preset que voc\u00ea est\u00e1 editando. F6 alterna durante o jogo.", () -> { config.preset = (config.preset + 1) % config.presets.size(); rebuildWidgets(); });
				number("Dist\u00e2ncia", "Dist\u00e2ncia atr\u00e1s do personagem, em blocos. Paredes ainda limitam a c\u00e2mera.", () -> current.distance, value -> current.distance = value, DistanceAdjustment.MIN, DistanceAdjustment.MAX, " blocos");
				number("Deslocamento lateral", "Zero centraliza. O lado \u00e9 escolhido na categoria Geral.", () -> current.side, value -> current.side = value, 0, 2, " blocos");
				number("Altura extra", "Deslocamento em rela\u00e7\u00e3o \u00e0 altura dos olhos.", () -> current.height, value -> current.height = value, -0.5, 2, " blocos");
				number("Campo de vis\u00e3o extra", "Soma ao FOV do jogo. Zero preserva seu campo de vis\u00e3o.", () -> current.fovOffset, value -> current.fovOffset = value, -25, 25, "\u00b0");
				flag("\u00c2ngulo vertical fixo", "Use para uma vista alta de aventura. \u00c9 uma c\u00e2mera em perspectiva.", () -> current.fixedPitch, value -> current.fixedPitch = value);
				number("\u00c2ngulo vertical", "Quando fixo est\u00e1 ligado: positivo olha para baixo, negativo para cima.", () -> current.pitch, value -> current.pitch = value, -70, 75, "\u00b0");
				flag("Aproximar ao usar item", "Aproxima ao mirar com armas habilitadas abaixo. Comida, escudo e vistas de \u00e2ngulo fixo mant\u00eam seu enquadramento.", () -> config.aimAssist, value -> config.aimAssist = value);
				number("Dist\u00e2ncia ao usar item", "Fra\u00e7\u00e3o da dist\u00e2ncia normal. 0,65 corresponde a 65%.", () -> config.aimDistance, value -> config.aimDistance = value, 0.25, 1.0, "\u00d7");
				// The JSON round trip gives a copy that shares no objects with the source preset.
				// Example: with 4 presets, the copy becomes "Personalizado 5" at index 4 and is
				// selected. At 20 presets the click does nothing.
				action("Duplicar este preset", "Cria uma c\u00f3pia independente para experimentar. Limite: 20 presets.", () -> {
					if (config.presets.size() < 20) {
						CameraConfig.Preset copy = CameraConfig.JSON.fromJson(CameraConfig.JSON.toJson(current), CameraConfig.Preset.class);
						copy.name = "Personalizado " + (config.presets.size() + 1);
						config.presets.add(copy);
						config.preset = config.presets.size() - 1;
						resetScroll();
						rebuildWidgets();
					}
				});
				// Turning side view on also sets fixed pitch to 6°, side to 0 and distance to 10
				// blocks. Turning it off leaves those values as they are.
				flag("C\u00e2mera lateral 2D", "Vista lateral em um mundo 3D. Usa mira livre; segure R para ajustar o \u00e2ngulo. N\u00e3o limita seu movimento a um plano.", () -> current.sideView, value -> {
					current.sideView = value;
					if (value) { current.fixedPitch = true; current.pitch = 6; current.side = 0; current.distance = 10; }
				});
				flag("Enquadrar arco ao mirar", "Aproxima ao puxar o arco em terceira pessoa. Dungeon e vistas altas conservam o \u00e2ngulo e a mira escolhidos.", () -> config.bowCamera, value -> config.bowCamera = value);
				flag("Enquadrar besta", "Aproxima ao carregar e enquanto segura a besta carregada. Ao disparar, retorna suavemente.", () -> config.crossbowCamera, value -> config.crossbowCamera = value);
				number("Dist\u00e2ncia da besta", "Dist\u00e2ncia m\u00e1xima ao carregar ou segurar a besta carregada.", () -> config.crossbowDistance, value -> config.crossbowDistance = value, 0.5, 4, " blocos");
				number("Ombro da besta", "Afasta o personagem do alvo. V troca o lado.", () -> config.crossbowSide, value -> config.crossbowSide = value, 0, 1.5, " blocos");
				flag("Enquadrar tridente", "Aproxima enquanto prepara o arremesso. N\u00e3o altera a trajet\u00f3ria nem a Correnteza.", () -> config.tridentCamera, value -> config.tridentCamera = value);
				number("Dist\u00e2ncia do tridente", "Espa\u00e7o para ver a anima\u00e7\u00e3o e o alvo durante o arremesso.", () -> config.tridentDistance, value -> config.tridentDistance = value, 0.5, 4, " blocos");
				number("Ombro do tridente", "Deslocamento lateral ao preparar o tridente. V troca o lado.", () -> config.tridentSide, value -> config.tridentSide = value, 0, 1.5, " blocos");
				flag("Enquadrar arremess\u00e1veis", "Opcional: enquadra p\u00e9rolas, bolas de neve, ovos e po\u00e7\u00f5es enquanto estiverem na m\u00e3o.", () -> config.throwableCamera, value -> config.throwableCamera = value);
				flag("Enquadrar vara de pesca", "Opcional: mant\u00e9m um enquadramento pr\u00f3ximo enquanto segura a vara.", () -> config.fishingCamera, value -> config.fishingCamera = value);
				number("Dist\u00e2ncia ao puxar arco", "Dist\u00e2ncia m\u00e1xima da c\u00e2mera durante a mira com arco.", () -> config.bowDistance, value -> config.bowDistance = value, 0.5, 4, " blocos");
				number("Ombro do arco", "Deslocamento lateral; a tecla V permite escolher o lado.", () -> config.bowSide, value -> config.bowSide = value, 0, 1.5, " blocos");
				number("Tremor ao puxar arco", "Inclina\u00e7\u00e3o visual discreta, sem mover o centro da mira. Zero desativa.", () -> config.bowShake, value -> config.bowShake = value, 0, 1.0, "\u00b0");
			}
			case 2 -> {
				flag("Transi\u00e7\u00e3o suave ao montar", "Suaviza a mudan\u00e7a de altura ao subir e descer de cavalos, barcos e outras montarias. Mant\u00e9m a perspectiva escolhida.", () -> config.smoothMount, value -> config.smoothMount = value);
				number("Tempo de transi\u00e7\u00e3o da montaria", "Dura\u00e7\u00e3o da passagem entre a posi\u00e7\u00e3o a p\u00e9 e a montaria.", () -> config.mountTransition, value -> config.mountTransition = value, 0.0, 1.5, " s");
				number("Balan\u00e7o do cavalo", "Resposta suave ao galope. Zero desativa; n\u00e3o altera o controle da montaria.", () -> config.horseGallop, value -> config.horseGallop = value, 0, 1.5, "\u00d7");
				flag("Resposta ao arrancar a cavalo", "Pequena inclina\u00e7\u00e3o para tr\u00e1s quando a montaria ganha velocidade.", () -> config.horseAcceleration, value -> config.horseAcceleration = value);
				number("Intensidade do arranque", "For\u00e7a visual da acelera\u00e7\u00e3o; n\u00e3o muda a velocidade do cavalo.", () -> config.horseStart, value -> config.horseStart = value, 0, 1.5, "\u00d7");
				flag("Resposta ao frear a cavalo", "Inclina para a frente ao perder velocidade e retorna suavemente.", () -> config.horseBraking, value -> config.horseBraking = value);
				number("Intensidade do freio", "For\u00e7a visual da desacelera\u00e7\u00e3o. Zero remove esse efeito.", () -> config.horseBrake, value -> config.horseBrake = value, 0, 1.5, "\u00d7");
				number("Tremor ao empinar / derrubar", "Impulso curto quando o cavalo empina ou ejeta voc\u00ea logo depois. Zero desativa.", () -> config.horseShake, value -> config.horseShake = value, 0, 1.5, "\u00d7");
				flag("Movimento na Elytra", "Inclina\u00e7\u00e3o e resposta ao movimento durante o voo. Desligue para um voo sem balan\u00e7o adicional.", () -> config.motionElytra, value -> config.motionElytra = value);
				number("Intensidade na Elytra", "Multiplica os efeitos de movimento durante o voo; zero elimina o balan\u00e7o.", () -> config.elytraMotion, value -> config.elytraMotion = value, 0, 2, "\u00d7");
				flag("Movimento em montarias", "Usa o movimento da montaria; mant\u00e9m o controle normal de cavalos, barcos e outros ve\u00edculos.", () -> config.motionMounted, value -> config.motionMounted = value);
				number("Intensidade nas montarias", "Multiplica os efeitos ao montar. O padr\u00e3o \u00e9 mais suave que o movimento a p\u00e9.", () -> config.mountedMotion, value -> config.mountedMotion = value, 0, 2, "\u00d7");
				flag("P\u00e9rola do Ender e teletransporte suave", "Suaviza a chegada na mesma dimens\u00e3o, respeitando paredes. Viagens acima de 64 blocos retornam diretamente.", () -> config.teleportSmooth, value -> config.teleportSmooth = value);
				number("Dura\u00e7\u00e3o da chegada", "Dura\u00e7\u00e3o do efeito da p\u00e9rola e de teletransportes curtos. Zero desativa.", () -> config.teleportSeconds, value -> config.teleportSeconds = value, 0, 0.8, " s");
				// Cycles the motion presets. motionPreset() returns 0 to 3 for an exact match or 4
				// for custom, and (4 + 1) % 4 sends custom to 1. The scale s then multiplies fixed
				// bases: for Aventura (s = 1), roll 2.4, turn roll 0.8, pitch 1.6, walk bob 0.03
				// and idle sway 0.12. Both motion flags turn on only when s > 0.
				action(UiText.s("Movimento: %s", UiText.s(new String[]{"Sem balan\u00e7o", "Suave", "Aventura", "Cinem\u00e1tico", "Personalizado"}[motionPreset()])), "Aplica intensidades prontas; todos os controles abaixo continuam edit\u00e1veis.", () -> { int next = (motionPreset() + 1) % 4; double s = new double[]{0, .4, 1, 1.5}[next]; config.motionFirst = config.motionThird = s > 0; config.rollDegrees = 2.4 * s; config.turnRoll = .8 * s; config.pitchDegrees = 1.6 * s; config.walkBob = .03 * s; config.idleSway = .12 * s; rebuildWidgets(); });
				flag("Movimento em primeira pessoa", "Inclina\u00e7\u00e3o e balan\u00e7o sutis. Cada intensidade abaixo pode ser zerada.", () -> config.motionFirst, value -> config.motionFirst = value);
				flag("Movimento em terceira pessoa", "Inclina\u00e7\u00e3o e resposta nas curvas tamb\u00e9m na c\u00e2mera de ombro e nas vistas centrais.", () -> config.motionThird, value -> config.motionThird = value);
				number("Inclina\u00e7\u00e3o lateral", "Inclina levemente a vis\u00e3o durante deslocamentos laterais.", () -> config.rollDegrees, value -> config.rollDegrees = value, 0, 6, "\u00b0");
				number("Inclina\u00e7\u00e3o nas curvas", "Pequena resposta ao girar o mouse. Zero desativa.", () -> config.turnRoll, value -> config.turnRoll = value, 0, 2, "\u00b0");
				number("Inclina\u00e7\u00e3o ao mover / cair", "Resposta visual a avan\u00e7o, salto e queda. N\u00e3o muda sua mira real.", () -> config.pitchDegrees, value -> config.pitchDegrees = value, 0, 5, "\u00b0");
				number("Respira\u00e7\u00e3o parado", "Oscila\u00e7\u00e3o muito discreta quando voc\u00ea fica parado. Zero desativa.", () -> config.idleSway, value -> config.idleSway = value, 0, 0.6, "\u00b0");
				number("Balan\u00e7o dos passos", "Pequeno movimento vertical adicional. Zero desativa.", () -> config.walkBob, value -> config.walkBob = value, 0, 0.08, " blocos");
				number("Suavidade do movimento", "Tempo de resposta dos efeitos; n\u00e3o altera a velocidade do personagem.", () -> config.motionSmoothing, value -> config.motionSmoothing = value, 0.04, 1.0, " s");
			}
			case 3 -> {
				flag("Visibilidade sob coberturas no Dungeon", "Abre uma regi\u00e3o suave na cobertura entre a c\u00e2mera alta e o personagem. Requer renderiza\u00e7\u00e3o OpenGL compat\u00edvel.", () -> config.dungeonVisibility, value -> config.dungeonVisibility = value);
				action("Selecionar ch\u00e3o ou cobertura", "Na abertura transparente, o cursor seleciona o ch\u00e3o. Segure G para selecionar folhas ou o teto. A tecla pode ser remapeada nos controles.", () -> status = "Segure a tecla Selecionar cobertura para mirar nos blocos acima.");
				flag("Transpar\u00eancia de folhas", "Aplica a abertura quando a copa esconde o personagem.", () -> config.fadeLeaves, value -> config.fadeLeaves = value);
				flag("Transpar\u00eancia de tetos", "Aplica a coberturas pr\u00f3ximas acima do personagem. N\u00e3o altera colis\u00e3o ou alcance das a\u00e7\u00f5es.", () -> config.fadeRoofs, value -> config.fadeRoofs = value);
				number("Visibilidade da cobertura", "Quanto da cobertura permanece vis\u00edvel no centro da abertura. Zero deixa o centro limpo; troncos e ch\u00e3o continuam vis\u00edveis.", () -> config.coverOpacity, value -> config.coverOpacity = value, 0, .8, "\u00d7");
				number("Cobertura ao segurar G", "Enquanto seleciona os blocos de cima, mostra a cobertura com pontilhado para reconhecer onde clicar. A tecla pode ser remapeada.", () -> config.coverInspectOpacity, value -> config.coverInspectOpacity = value, 0.1, .8, "\u00d7");
				number("Raio da abertura", "Tamanho da regi\u00e3o que revela o personagem.", () -> config.coverRadius, value -> config.coverRadius = value, 1.5, 8, " blocos");
				number("Espessura m\u00e1xima da cobertura", "Limita a abertura \u00e0s superf\u00edcies pr\u00f3ximas acima do personagem.", () -> config.coverRange, value -> config.coverRange = value, 2, 10, " blocos");
				flag("Cabe\u00e7a acompanha o olhar", "Apenas a apar\u00eancia da cabe\u00e7a acompanha o olhar; mant\u00e9m corpo, movimento e alcance independentes.", () -> config.headFollow, value -> config.headFollow = value);
				number("Limite horizontal da cabe\u00e7a", "Graus para cada lado. A cabe\u00e7a n\u00e3o gira completamente ao olhar para tr\u00e1s.", () -> config.headYawLimit, value -> config.headYawLimit = value, 0, 80, "\u00b0");
				number("Olhar para cima", "Limite vertical ao levantar o olhar.", () -> config.headUpLimit, value -> config.headUpLimit = value, 0, 60, "\u00b0");
				number("Olhar para baixo", "Limite vertical ao abaixar o olhar.", () -> config.headDownLimit, value -> config.headDownLimit = value, 0, 70, "\u00b0");
				number("Suavidade da cabe\u00e7a", "Tempo de acompanhamento. No Dungeon, acompanha a dire\u00e7\u00e3o do cursor.", () -> config.headSmooth, value -> config.headSmooth = value, 0.08, 1.5, " s");
				flag("Compensar trajet\u00f3ria no Dungeon", "Ajusta o \u00e2ngulo de lan\u00e7amento para o ponto escolhido pelo cursor. Mant\u00e9m gravidade, dispers\u00e3o e colis\u00e3o dos proj\u00e9teis.", () -> config.dungeonTrajectory, value -> config.dungeonTrajectory = value);
				flag("Mira est\u00e1vel para proj\u00e9teis", "Arco, besta, tridente e arremess\u00e1veis mant\u00eam a mira central. No Dungeon, preserva a posi\u00e7\u00e3o do cursor livre.", () -> config.stableWeaponAim, value -> config.stableWeaponAim = value);
				flag("Ocultar mira na Elytra", "Oculta durante o voo e devolve ao mirar ou interagir.", () -> config.hideFlightAim, value -> config.hideFlightAim = value);
				flag("Ocultar mira no voo criativo", "Independente da Elytra. A mira reaparece ao usar ou quebrar.", () -> config.hideCreativeFlightAim, value -> config.hideCreativeFlightAim = value);
				flag("Mira livre na vista alta", "Na vista alta, mova a mira com o mouse para quebrar ou usar blocos. Segure R para girar a c\u00e2mera.", () -> config.cursorAim, value -> config.cursorAim = value);
				flag("\u00d3rbita de 360\u00b0 no modo 4", "Mouse gira ao redor do personagem; WASD segue a dire\u00e7\u00e3o da c\u00e2mera. Desligue para acompanhar a dire\u00e7\u00e3o do personagem.", () -> config.orbit360, value -> config.orbit360 = value);
				flag("Alternar com um toque", "Ligado: aperte Alt para entrar e sair. Desligado: segure Alt.", () -> config.freelookToggle, value -> config.freelookToggle = value);
				flag("Mostrar personagem ao olhar", "Ao iniciar em primeira pessoa, afasta temporariamente a c\u00e2mera.", () -> config.freelookThirdPerson, value -> config.freelookThirdPerson = value);
				action("Como funciona", "Voc\u00ea olha ao redor mantendo a dire\u00e7\u00e3o original de movimento. Ao soltar, a vis\u00e3o retorna suavemente. Ataques e uso ficam suspensos durante o olhar livre.", () -> status = "Segure Alt, mova o mouse e solte para retornar.");
			}
			case 4 -> {
				number("Velocidade de voo", "WASD move a c\u00e2mera; espa\u00e7o sobe e agachar desce. A roda ajusta velocidade.", () -> config.freeSpeed, value -> config.freeSpeed = value, 0.5, 30, " blocos/s");
				number("Acelera\u00e7\u00e3o ao correr", "Multiplicador enquanto segura sua tecla de correr.", () -> config.freeBoost, value -> config.freeBoost = value, 1, 6, "\u00d7");
				number("Suavidade do voo", "Zero para resposta direta. Mais alto suaviza acelera\u00e7\u00e3o e parada.", () -> config.freeSmoothing, value -> config.freeSmoothing = value, 0, 1, " s");
				number("Dist\u00e2ncia m\u00e1xima", "Limite relativo ao personagem, tamb\u00e9m limitado aos chunks carregados.", () -> config.freeRange, value -> config.freeRange = value, 8, 192, " blocos");
				flag("Colis\u00e3o no voo", "Impede a c\u00e2mera livre de atravessar blocos. Independente da c\u00e2mera de ombro.", () -> config.freeCollision, value -> config.freeCollision = value);
				flag("Voltar ao receber dano", "Restaura a c\u00e2mera se o personagem perder vida.", () -> config.exitOnDamage, value -> config.exitOnDamage = value);
				action("Livre e trip\u00e9: diferen\u00e7a", "F8: voe com a c\u00e2mera e suspenda seus comandos de movimento. F9: fixe a c\u00e2mera e continue andando. O personagem continua no mundo; gravidade e dano continuam normais.", () -> status = "F8 = c\u00e2mera voando. F9 = c\u00e2mera parada e personagem livre.");
			}
			case 5 -> {
				flag("Voltar ao soltar a tecla de dist\u00e2ncia", "Segure Z e use a roda para ajustar. Ligado: retorna ao soltar. Desligado: mant\u00e9m at\u00e9 voc\u00ea mudar ou usar Ctrl + Z.", () -> config.distanceAutoReturn, value -> config.distanceAutoReturn = value);
				number("Dist\u00e2ncia das vistas centrais", "Dist\u00e2ncia da vista de frente e de tr\u00e1s. Z + roda tamb\u00e9m ajusta durante o jogo.", () -> config.thirdDistance, value -> config.thirdDistance = value, DistanceAdjustment.MIN, DistanceAdjustment.MAX, " blocos");
				action("Restaurar dist\u00e2ncia durante o jogo", "Ctrl + Z restaura a dist\u00e2ncia anterior da c\u00e2mera atual. Se remapear Z, use Ctrl com a nova tecla.", () -> status = "Z + roda: dist\u00e2ncia. Ctrl + Z: restaurar.");
				flag("Zoom ativado", "Aproxima a vis\u00e3o sem modificar permanentemente o FOV do jogo.", () -> config.zoomEnabled, value -> config.zoomEnabled = value);
				flag("Zoom com um toque", "Ligado: C alterna. Desligado: segure C. A roda ajusta a amplia\u00e7\u00e3o.", () -> config.zoomToggle, value -> config.zoomToggle = value);
				number("Amplia\u00e7\u00e3o", "Fator do zoom. Valores altos mostram uma \u00e1rea menor.", () -> config.zoomFactor, value -> config.zoomFactor = value, 1.1, 8, "\u00d7");
				number("Transi\u00e7\u00e3o do zoom", "Tempo para aproximar e afastar a vis\u00e3o.", () -> config.zoomSeconds, value -> config.zoomSeconds = value, 0, 1.0, " s");
				action("Remapear teclas", "Abre os controles do Minecraft. Procure a categoria Camera Unbound; conflitos aparecem em vermelho.", () -> minecraft.gui.setScreen(new KeyBindsScreen(this, minecraft.options)));
			}
			// This category holds only a button that opens the crosshair gallery. The crosshair
			// settings themselves are edited on that screen.
			case 6 -> crosshairRows();
			case 8 -> {
				flag("Troca autom\u00e1tica de ombro", "Escolhe o lado com mais espa\u00e7o ap\u00f3s uma obstru\u00e7\u00e3o persistente. V tem prioridade por 4 segundos. Desligada por padr\u00e3o.", () -> config.autoShoulder, value -> config.autoShoulder = value);
				number("Espera para trocar de ombro", "Evita altern\u00e2ncias r\u00e1pidas perto de quinas. N\u00e3o troca ao usar itens.", () -> config.shoulderDelay, value -> config.shoulderDelay = value, 0.2, 3, " s");
				flag("Estabilidade ao construir e minerar", "Reduz balan\u00e7o e suspende a margem de acompanhamento enquanto voc\u00ea usa ou quebra um bloco. Mant\u00e9m o mouse direto.", () -> config.buildStability, value -> config.buildStability = value);
				number("Redu\u00e7\u00e3o do balan\u00e7o", "Zero mant\u00e9m o movimento normal. Um elimina o balan\u00e7o adicional durante a a\u00e7\u00e3o.", () -> config.stabilityStrength, value -> config.stabilityStrength = value, 0, 1, "\u00d7");
				flag("Recentralizar ao caminhar", "Na \u00f3rbita de ombro, volta para tr\u00e1s do personagem ap\u00f3s um tempo sem mouse. N\u00e3o interfere na mira livre de Dungeon.", () -> config.recenterCamera, value -> config.recenterCamera = value);
				number("Atraso da recentraliza\u00e7\u00e3o", "Tempo ap\u00f3s mover o mouse. Qualquer novo movimento interrompe a recentraliza\u00e7\u00e3o.", () -> config.recenterDelay, value -> config.recenterDelay = value, 0, 10, " s");
				number("Velocidade da recentraliza\u00e7\u00e3o", "Limite de rota\u00e7\u00e3o da c\u00e2mera por segundo. N\u00e3o gira o personagem.", () -> config.recenterSpeed, value -> config.recenterSpeed = value, 5, 180, "\u00b0/s");
				flag("Margem de acompanhamento", "Permite um pequeno deslocamento do personagem antes de acompanhar. Suspensa ao mirar, construir e trocar de vista.", () -> config.followMargin, value -> config.followMargin = value);
				number("Tamanho da margem", "Limite horizontal em blocos. Zero acompanha imediatamente; valores pequenos preservam a precis\u00e3o.", () -> config.followRadius, value -> config.followRadius = value, 0, .7, " blocos");
				flag("Reconhecer cen\u00e1rio", "Usa bioma, folhas e materiais pr\u00f3ximos: aproxima em florestas e constru\u00e7\u00f5es; abre em montanhas. Constru\u00e7\u00f5es s\u00e3o uma estimativa.", () -> config.sceneRecognition, value -> config.sceneRecognition = value);
				flag("Observar apenas o p\u00f4r do sol", "Exige c\u00e9u vis\u00edvel, tempo seco e olhar para o horizonte oeste ao entardecer. Desligue para observar em qualquer hor\u00e1rio.", () -> config.sunsetOnly, value -> config.sunsetOnly = value);
				flag("Enquadramentos AFK variados", "Alterna quatro enquadramentos: ombros, vista ampla e vista elevada. Sem caminhos programados; respeita a colis\u00e3o.", () -> config.afkVariety, value -> config.afkVariety = value);
				flag("Revelar paisagem ao sair", "Efeito de 3,2 s ao sair de um espa\u00e7o apertado para uma \u00e1rea aberta: afasta um pouco e amplia o FOV. Intervalo m\u00ednimo: 30 s.", () -> config.landscapeReveal, value -> config.landscapeReveal = value);
				number("FOV da revela\u00e7\u00e3o", "Amplia\u00e7\u00e3o tempor\u00e1ria somada ao FOV. Zero mant\u00e9m seu campo de vis\u00e3o.", () -> config.revealFov, value -> config.revealFov = value, 0, 12, "\u00b0");
				flag("Enquadrar \u00e1reas abertas", "Em \u00e1reas abertas, desloca suavemente o enquadramento para o ombro escolhido. N\u00e3o troca a perspectiva.", () -> config.landscapeFraming, value -> config.landscapeFraming = value);
				number("Ombro nas paisagens", "Intensidade do enquadramento lateral autom\u00e1tico em \u00e1reas abertas.", () -> config.landscapeSide, value -> config.landscapeSide = value, 0, 1.8, " blocos");
				flag("C\u00e2mera adaptativa", "Desligada por padr\u00e3o. Ajusta a c\u00e2mera de ombro ao correr e mirar; suaviza a sa\u00edda de espa\u00e7os apertados. N\u00e3o troca a perspectiva.", () -> config.adaptiveCamera, value -> config.adaptiveCamera = value);
				number("Dist\u00e2ncia ao correr", "Com adapta\u00e7\u00e3o ligada: afasta a c\u00e2mera de ombro durante a corrida.", () -> config.runDistance, value -> config.runDistance = value, 1, 1.6, "\u00d7");
				number("Ombro ao mirar", "Com adapta\u00e7\u00e3o ligada: enquadramento lateral ao usar itens, respeitando o lado escolhido.", () -> config.adaptiveAimSide, value -> config.adaptiveAimSide = value, 0, 1.5, " blocos");
				flag("Intera\u00e7\u00e3o com blocos e cama", "Aproxima sutilmente ao abrir ba\u00fa, bancada ou dormir. Retorna ao fechar, sem alterar a intera\u00e7\u00e3o.", () -> config.interactionCamera, value -> config.interactionCamera = value);
				flag("Reagir a trov\u00f5es pr\u00f3ximos", "Pequena vibra\u00e7\u00e3o quando um raio aparece a at\u00e9 48 blocos.", () -> config.thunderReaction, value -> config.thunderReaction = value);
				flag("Vento de tempestade", "Simula uma oscila\u00e7\u00e3o suave durante tempestades, apenas ao ar livre.", () -> config.stormSway, value -> config.stormSway = value);
				flag("Atravessar a superf\u00edcie da \u00e1gua", "Pequeno movimento ao mergulhar ou sair da \u00e1gua. N\u00e3o altera o nado.", () -> config.waterEntry, value -> config.waterEntry = value);
				number("Intensidade do ambiente", "Escala trov\u00e3o, vento simulado e entrada na \u00e1gua. Zero elimina esses movimentos.", () -> config.environmentStrength, value -> config.environmentStrength = value, 0, 2, "\u00d7");
				flag("Observa\u00e7\u00e3o tranquila", "Ap\u00f3s 8 s parado olhando para o p\u00f4r do sol, inicia um movimento quase impercept\u00edvel. Mouse interrompe imediatamente.", () -> config.livingCamera, value -> config.livingCamera = value);
				flag("C\u00e2mera AFK", "Depois do tempo parado, alterna enquadramentos suaves. Mouse, movimento, menu ou dano devolvem o controle imediatamente.", () -> config.afkCamera, value -> config.afkCamera = value);
				number("Tempo para AFK", "Segundos sem movimento ou intera\u00e7\u00e3o antes da c\u00e2mera cinematogr\u00e1fica.", () -> config.afkSeconds, value -> config.afkSeconds = value, 15, 300, " s");
				flag("Morte e renascimento", "Afasta a c\u00e2mera ap\u00f3s a morte e retorna suavemente ao renascer. N\u00e3o altera itens, dano ou regras do mundo.", () -> config.deathCamera, value -> config.deathCamera = value);
				// Cycles deathPose through -1 to count - 1. With a count of 15, -1 goes to (1 %
				// 16) - 1 = 0, and 14 goes to (16 % 16) - 1 = -1. The caption reads DEATH_POSES at
				// deathPose + 1.
				action(UiText.s("Pose do corpo: %s", UiText.s(DEATH_POSES[config.deathPose + 1])), "Alterna entre varia\u00e7\u00e3o autom\u00e1tica e quinze poses de corpo deitado. S\u00f3 muda a representa\u00e7\u00e3o local ap\u00f3s morrer.", () -> { config.deathPose = (config.deathPose + 2) % (DeathPoses.count() + 1) - 1; rebuildWidgets(); });
				number("Pausa antes de Renascer", "Mostra o corpo antes dos bot\u00f5es. Pular anima\u00e7\u00e3o ou uma tecla encerra a pausa; zero mostra a tela imediatamente.", () -> config.deathIntroSeconds, value -> config.deathIntroSeconds = value, 0, 3, " s");
				number("Altura da c\u00e2mera de morte", "Vista quase vertical acima do corpo. O teto e as paredes limitam o afastamento.", () -> config.deathDistance, value -> config.deathDistance = value, 3, 12, " blocos");
				// Steps through -1 to COUNT - 1, then wraps back to -1, the varied mode.
				action(UiText.s("Transi\u00e7\u00e3o de morte: %s", UiText.s(DEATH_TRANSITIONS[config.deathTransition + 1])), "Sa\u00edda e chegada usam enquadramentos correspondentes. Variado alterna entre quinze sequ\u00eancias; sua perspectiva final \u00e9 preservada.", () -> { config.deathTransition = config.deathTransition == DeathTransition.COUNT - 1 ? -1 : config.deathTransition + 1; rebuildWidgets(); });
				number("Sa\u00edda do corpo", "Dura\u00e7\u00e3o do movimento escolhido antes de renascer. Pular anima\u00e7\u00e3o conclui imediatamente.", () -> config.deathApproachSeconds, value -> config.deathApproachSeconds = value, 0.2, 2, " s");
				number("Transi\u00e7\u00e3o ao renascer", "Descida de cima at\u00e9 sua perspectiva no local definido pelo jogo. Tamb\u00e9m funciona com renascimento imediato. Zero desativa a sequ\u00eancia.", () -> config.respawnSeconds, value -> config.respawnSeconds = value, 0, 5, " s");
				flag("Chegada ao mundo", "Vista de cima em terceira pessoa que desce at\u00e9 sua perspectiva. Pausa mundos privados; mouse, tecla ou dano encerram a anima\u00e7\u00e3o.", () -> config.worldEntryCamera, value -> config.worldEntryCamera = value);
				number("Dura\u00e7\u00e3o da chegada", "Tempo da descida ao entrar no mundo; espera a tela de carregamento terminar. Zero desativa.", () -> config.worldEntrySeconds, value -> config.worldEntrySeconds = value, 0, 6, " s");
				flag("Chegada em servidores", "Permite a chegada tamb\u00e9m em servidores e LAN. O mundo continua rodando; a c\u00e2mera cancela com movimento ou dano.", () -> config.worldEntryMultiplayer, value -> config.worldEntryMultiplayer = value);
				flag("Sequ\u00eancia no renascimento autom\u00e1tico", "Com renascimento imediato, mostra brevemente o corpo e continua a chegada sem pedir um clique. Desligue para manter o pedido instant\u00e2neo do jogo.", () -> config.automaticDeathSequence, value -> config.automaticDeathSequence = value);
				number("Altura da chegada", "Dist\u00e2ncia acima do jogador ao entrar no mundo. Paredes e tetos limitam o movimento.", () -> config.worldEntryHeight, value -> config.worldEntryHeight = value, 4, 64, " blocos");
				// Turns on only the three framing features and leaves every other effect as it
				// was.
				action("Ativar Diretor Cinem\u00e1tico", "Liga adapta\u00e7\u00e3o, revela\u00e7\u00e3o e enquadramento de paisagens. Os outros efeitos continuam independentes.", () -> { config.landscapeFraming = config.landscapeReveal = config.adaptiveCamera = true; rebuildWidgets(); });
			}
			case 9 -> itemGeneralRows();
			case 100 -> travelRows(null);
			case 200 -> reactionRows();
			// Ids 101 and up map to TravelConfig.Kind by ordinal category - 101, so 103 is the
			// third travel kind. Ids 10 to 99 map to ItemEffectsConfig.Kind by category - 10.
			// Other ids produce no rows.
			default -> {
				if (category >= 101) travelRows(TravelConfig.Kind.values()[category - 101]);
				else if (category >= 10) itemRows(ItemEffectsConfig.Kind.values()[category - 10]);
			}
		}
	}

	/**
	 * Indexed both by TravelConfig.Kind ordinal and by category - 101. The 11 names line up with
	 * the category ids 101 to 111 used by the constructor and entries().
	 */
	private static final String[] TRAVEL_NAMES = {"Nata\u00e7\u00e3o", "Falta de ar", "Recuperar o f\u00f4lego", "Neve fofa",
		"Sair do frio", "Areia das almas", "Passos por terreno", "Arrancada e freada", "Pousos normais",
		"Escalada", "Agachar e levantar"};
	/**
	 * Help text parallel to TRAVEL_NAMES, with the same index.
	 */
	private static final String[] TRAVEL_HELP = {"Balan\u00e7o leve conforme a velocidade do nado.", "Pulsos quando o ar est\u00e1 acabando; respeita respira\u00e7\u00e3o aqu\u00e1tica e prote\u00e7\u00e3o.",
		"Recupera\u00e7\u00e3o breve ao sair da \u00e1gua depois de perder ar.", "Passos amortecidos e tremor conforme o congelamento real.",
		"O tremor desaparece gradualmente ao sair da neve fofa.", "Ritmo de passos baseado na velocidade real sobre areia das almas.",
		"Varia\u00e7\u00f5es sutis em areia e neve.", "Resposta curta ao acelerar ou parar de correr.",
		"Impacto proporcional \u00e0 queda; separado de Elytra, montaria e mergulho.",
		"Acompanhamento durante a subida em escadas e cip\u00f3s.", "Inclina\u00e7\u00e3o sutil e suave ao agachar e levantar."};

	/** A null kind lists the shared travel options; otherwise the rows of one travel effect. */
	private void travelRows(TravelConfig.Kind kind) {
		// Each travel kind gets the same four rows. The kind name is built into every label, so
		// search results for different kinds stay distinct.
		TravelConfig travel = draft.travel;
		if (kind == null) {
			flag("Efeitos de viagem", "Ativa os efeitos de \u00e1gua, neve e deslocamento configurados abaixo.", () -> travel.enabled, value -> travel.enabled = value);
			flag("Permitir tremores de ambiente", "Desligue para manter movimentos suaves sem tremor de frio ou falta de ar.", () -> travel.shake, value -> travel.shake = value);
			number("Limite dos efeitos de viagem", "Limita a soma dos efeitos, inclusive quando ocorrem juntos.", () -> travel.limit, value -> travel.limit = value, 0, 1.5, "\u00d7");
			number("Suavidade dos efeitos de viagem", "Suaviza a entrada e a sa\u00edda dos movimentos.", () -> travel.smooth, value -> travel.smooth = value, .1, 1.5, " s");
			// The three presets pass intensity levels 0.3, 0.55 and 0.85 to TravelConfig.preset.
			// The rebuild shows the new values in the per-kind rows.
			action("Viagem: suave", "Aplica intensidades discretas; cada efeito continua edit\u00e1vel.", () -> { travel.preset(0.3); rebuildWidgets(); });
			action("Viagem: aventura", "Aplica intensidades equilibradas; cada efeito continua edit\u00e1vel.", () -> { travel.preset(0.55); rebuildWidgets(); });
			action("Viagem: cinematogr\u00e1fico", "Aplica intensidades mais marcadas; cada efeito continua edit\u00e1vel.", () -> { travel.preset(0.85); rebuildWidgets(); });
			return;
		}
		TravelConfig.Rule rule = travel.rule(kind);
		String name = TRAVEL_NAMES[kind.ordinal()], help = TRAVEL_HELP[kind.ordinal()];
		flag(name, help, () -> rule.enabled, value -> rule.enabled = value);
		number("Intensidade: " + name, help, () -> rule.strength, value -> rule.strength = value, 0, 1.5, "\u00d7");
		flag("Primeira pessoa: " + name, "Mant\u00e9m a posi\u00e7\u00e3o real dos olhos; aplica apenas movimento visual limitado.", () -> rule.first, value -> rule.first = value);
		flag("Terceira pessoa: " + name, "Aplica \u00e0 c\u00e2mera externa, preservando colis\u00e3o e controles.", () -> rule.third, value -> rule.third = value);
	}

	private void crosshairRows() {
		action("Abrir galeria de miras", "Veja os modelos, escolha um e personalize com uma pr\u00e9via grande.", this::openCrosshairs);
	}

	/**
	 * The studio receives this same draft object, so its edits appear here, and its save callback
	 * runs the same validation and save path.
	 */
	private void openCrosshairs() {
		minecraft.gui.setScreen(new CrosshairStudioScreen(this, draft, this::saveAndClose));
	}

	/**
	 * Opens the F5 view organiser on the shared draft, with the same save callback as the
	 * crosshair studio.
	 */
	private void openViews() {
		minecraft.gui.setScreen(new CameraViewsScreen(this, draft, this::saveAndClose));
	}

	/**
	 * Any recorded field error blocks the save. On a successful save the camera is reset, the live
	 * config reference becomes the draft and the parent screen returns. On failure the screen
	 * stays open with the draft intact.
	 */
	private void saveAndClose() {
		if (invalid()) { status = "Corrija os valores indicados antes de salvar."; return; }
		if (draft.save()) {
			LumevaleCamera.CAMERA.reset(minecraft);
			LumevaleCamera.config = draft;
			minecraft.gui.setScreen(parent);
		} else status = "N\u00e3o foi poss\u00edvel salvar. Suas altera\u00e7\u00f5es continuam aqui.";
	}

	/**
	 * Asks the Fabric loader whether any of a fixed list of mod ids is loaded. It returns either a
	 * "none found" message or one message listing the found ids, separated by commas.
	 */
	public static String conflicts() {
		FabricLoader loader = FabricLoader.getInstance();
		List<String> found = new ArrayList<>();
		for (String id : List.of("shouldersurfing", "cameraoverhaul", "camera_utils", "freecam", "freelook",
			"smooth_f5", "orthocamera", "topdownview", "smoothcamera")) if (loader.isModLoaded(id)) found.add(id);
		return found.isEmpty() ? "Nenhum outro controlador de c\u00e2mera conhecido foi detectado." :
			UiText.s("Outro controlador detectado: %s. Use um controlador de cada vez.", String.join(", ", found));
	}

	/**
	 * Reaction rows for explosions, End crystals and the dragon death, each with its own enable
	 * flag and strength, plus perspective toggles shared by all of them.
	 */
	private void reactionRows() {
		ReactionConfig reaction = draft.reactions;
		flag("Rea\u00e7\u00f5es a explos\u00f5es e drag\u00e3o", "Ativa efeitos visuais curtos, sem trocar a c\u00e2mera ou controlar a mira.", () -> reaction.enabled, value -> reaction.enabled = value);
		flag("Explos\u00f5es pr\u00f3ximas", "Tremor curto conforme a dist\u00e2ncia. Explos\u00f5es repetidas t\u00eam intensidade limitada.", () -> reaction.explosions, value -> reaction.explosions = value);
		number("Intensidade das explos\u00f5es", "Zero elimina a rea\u00e7\u00e3o visual de TNT, creepers e outras explos\u00f5es.", () -> reaction.explosionStrength, value -> reaction.explosionStrength = value, 0, 1.5, "\u00d7");
		flag("Cristais do End", "Rea\u00e7\u00e3o independente ao destruir cristais pr\u00f3ximos.", () -> reaction.crystals, value -> reaction.crystals = value);
		number("Intensidade dos cristais", "Intensidade do tremor curto dos cristais do End.", () -> reaction.crystalStrength, value -> reaction.crystalStrength = value, 0, 1.5, "\u00d7");
		number("Dura\u00e7\u00e3o das explos\u00f5es", "Tempo do impulso visual; n\u00e3o muda os efeitos do Minecraft.", () -> reaction.duration, value -> reaction.duration = value, .15, 1.2, " s");
		flag("Morte do drag\u00e3o", "Abre o campo de vis\u00e3o por cerca de dois segundos. N\u00e3o gira a c\u00e2mera; combate, dano ou mouse interrompem. N\u00e3o inicia perto de monstros.", () -> reaction.dragon, value -> reaction.dragon = value);
		number("Intensidade do drag\u00e3o", "Zero desativa a rea\u00e7\u00e3o. Preserva movimento e mira livres.", () -> reaction.dragonStrength, value -> reaction.dragonStrength = value, 0, 1, "\u00d7");
		flag("Rea\u00e7\u00f5es em primeira pessoa", "Permite essas rea\u00e7\u00f5es em primeira pessoa, sem deslocar os olhos.", () -> reaction.first, value -> reaction.first = value);
		flag("Rea\u00e7\u00f5es em terceira pessoa", "Permite essas rea\u00e7\u00f5es nas c\u00e2meras externas.", () -> reaction.third, value -> reaction.third = value);
	}

	/**
	 * Shared item-effect settings. The three preset actions pass levels 0, 1 and 2 to
	 * ItemEffectsConfig.preset and then rebuild so the per-item rows show the result.
	 */
	private void itemGeneralRows() {
		ItemEffectsConfig effects = draft.itemEffects;
		flag("Efeitos dos itens e Elytra", "Ativa as rea\u00e7\u00f5es configuradas nos grupos abaixo. N\u00e3o troca sua perspectiva.", () -> effects.enabled, value -> effects.enabled = value);
		flag("Reduzir movimentos ao mirar", "Suaviza os efeitos durante a mira com armas e estabiliza a luneta.", () -> effects.reduceWhenAiming, value -> effects.reduceWhenAiming = value);
		number("Limite de movimentos simult\u00e2neos", "Limita a soma dos efeitos. Zero elimina as novas rea\u00e7\u00f5es.", () -> effects.limit, value -> effects.limit = value, 0, 1.5, "\u00d7");
		number("Retorno dos enquadramentos", "Tempo de suaviza\u00e7\u00e3o dos movimentos cont\u00ednuos de itens e voo.", () -> effects.returnSeconds, value -> effects.returnSeconds = value, .12, 1.5, " s");
		number("Resposta de disparos e arremessos", "Refor\u00e7a rea\u00e7\u00f5es de armas, proj\u00e9teis e escudo. N\u00e3o altera a pesca, comidas ou a f\u00edsica dos itens.", () -> effects.actionResponse, value -> effects.actionResponse = value, 0, 3, "\u00d7");
		action("Itens: preset Suave", "Aplica movimentos discretos. Mant\u00e9m suas c\u00e2meras, miras e teclas.", () -> { effects.preset(0); rebuildWidgets(); });
		action("Itens: preset Aventura", "Rea\u00e7\u00f5es mais presentes, ainda limitadas e configur\u00e1veis por item.", () -> { effects.preset(1); rebuildWidgets(); });
		action("Itens: preset Cinem\u00e1tico", "Movimentos mais evidentes. Todos os controles continuam edit\u00e1veis.", () -> { effects.preset(2); rebuildWidgets(); });
	}

	/**
	 * Five rows bound to the kind's own rule. The flight and fishing kinds add rows bound to
	 * fields of the shared ItemEffectsConfig, not to the rule, so those values are the same
	 * whichever rule object is read.
	 */
	private void itemRows(ItemEffectsConfig.Kind kind) {
		ItemEffectsConfig.Rule rule = draft.itemEffects.rule(kind);
		String name = UiText.s(kind.label);
		flag(UiText.s("Ativar \u00b7 %s", name), kind.help, () -> rule.enabled, value -> rule.enabled = value);
		number(UiText.s("Intensidade \u00b7 %s", name), "Zero elimina este efeito. O limite global tamb\u00e9m se aplica.", () -> rule.strength, value -> rule.strength = value, 0, 1.5, "\u00d7");
		number(UiText.s("Dura\u00e7\u00e3o \u00b7 %s", name), "Dura\u00e7\u00e3o das rea\u00e7\u00f5es curtas, como lan\u00e7amento, impacto e pouso. Movimentos cont\u00ednuos usam o tempo de retorno geral.", () -> rule.duration, value -> rule.duration = value, .12, 1.5, " s");
		flag(UiText.s("Primeira pessoa \u00b7 %s", name), "Permite este efeito em primeira pessoa, sem afastar a c\u00e2mera dos olhos.", () -> rule.firstPerson, value -> rule.firstPerson = value);
		flag(UiText.s("Terceira pessoa \u00b7 %s", name), "Permite este efeito nas vistas externas. Dungeon e vista alta preservam a dist\u00e2ncia.", () -> rule.thirdPerson, value -> rule.thirdPerson = value);
		if (kind == ItemEffectsConfig.Kind.FLIGHT) {
			ItemEffectsConfig effects = draft.itemEffects;
			number("Amplitude visual do voo", "Abre o campo de vis\u00e3o conforme a velocidade real da Elytra. N\u00e3o acelera o jogador.", () -> effects.flightFov, value -> effects.flightFov = value, 0, 12, "\u00b0");
			number("Afastamento durante o voo", "Afasta em terceira pessoa, respeitando colis\u00e3o. Primeira pessoa mant\u00e9m os olhos no lugar.", () -> effects.flightDistance, value -> effects.flightDistance = value, 0, 3, " blocos");
			number("Inclina\u00e7\u00e3o nas curvas de voo", "A c\u00e2mera acompanha as curvas suavemente; n\u00e3o gira a dire\u00e7\u00e3o de movimento.", () -> effects.flightBank, value -> effects.flightBank = value, 0, 5, "\u00b0");
			number("Resposta ao decolar e pousar", "Inclina\u00e7\u00e3o visual ao abrir as asas, acelerar e tocar o ch\u00e3o. Zero desliga a inclina\u00e7\u00e3o.", () -> effects.flightPitch, value -> effects.flightPitch = value, 0, 2, "\u00d7");
			number("Tremor do voo e pouso", "Vibra\u00e7\u00e3o curta no foguete e na aterrissagem; oscila\u00e7\u00e3o m\u00ednima ao planar. Zero desliga.", () -> effects.flightShake, value -> effects.flightShake = value, 0, 2, "\u00d7");
		}
		if (kind == ItemEffectsConfig.Kind.FISHING) {
			ItemEffectsConfig effects = draft.itemEffects;
			flag("Enquadramento tranquilo ao pescar", "Aproxima pelo ombro enquanto a linha est\u00e1 lan\u00e7ada. Volta ao recolher. Mant\u00e9m a primeira pessoa e as vistas altas.", () -> effects.fishingFocus, value -> effects.fishingFocus = value);
			number("Dist\u00e2ncia durante a pesca", "Deixa espa\u00e7o para ver o personagem, a linha e a \u00e1gua.", () -> effects.fishingDistance, value -> effects.fishingDistance = value, 1, 4, " blocos");
			// The two fishing presets pass false and true to fishingPreset. The rebuild refreshes
			// the distance, side and height rows that follow.
			action("Pesca: pr\u00f3xima do ombro", "Personagem \u00e0 direita e linha em destaque. V inverte o lado; todos os valores continuam edit\u00e1veis.", () -> { effects.fishingPreset(false); rebuildWidgets(); });
			action("Pesca: vista aberta", "Mostra mais do personagem e da \u00e1gua. Altera somente o enquadramento de pesca.", () -> { effects.fishingPreset(true); rebuildWidgets(); });
			number("Ombro durante a pesca", "Valor negativo coloca o personagem \u00e0 direita no lado padr\u00e3o. V continua alternando o lado.", () -> effects.fishingSide, value -> effects.fishingSide = value, -1.5, 1.5, " blocos");
			number("Altura durante a pesca", "Ajusta a posi\u00e7\u00e3o acima do ombro sem mudar a altura dos olhos em primeira pessoa.", () -> effects.fishingHeight, value -> effects.fishingHeight = value, -0.3, 0.8, " blocos");
			flag("Foco suave na boia", "Acompanha suavemente a boia \u00e0 sua frente. Mexer o mouse interrompe; n\u00e3o gira o personagem.", () -> effects.fishingTrackFloat, value -> effects.fishingTrackFloat = value);
			flag("Manter a boia vis\u00edvel", "Afasta um pouco para o lado e sobe se o personagem cobrir a boia. Respeita paredes e o ombro escolhido.", () -> effects.fishingKeepVisible, value -> effects.fishingKeepVisible = value);
			flag("Mira est\u00e1vel durante a pesca", "Mant\u00e9m posi\u00e7\u00e3o e abertura da mira enquanto a linha est\u00e1 lan\u00e7ada. Preserva o cursor livre e a mira para minerar.", () -> effects.fishingStableAim, value -> effects.fishingStableAim = value);
			number("Pesca em primeira pessoa", "Intensidade do balan\u00e7o, lan\u00e7amento e fisgada em primeira pessoa. Zero desliga; n\u00e3o desloca seus olhos.", () -> effects.fishingFirstStrength, value -> effects.fishingFirstStrength = value, 0, 1.5, "\u00d7");
			number("Suavidade do enquadramento de pesca", "Tempo de aproxima\u00e7\u00e3o e retorno, sem o tremor de tens\u00e3o do arco.", () -> effects.fishingTransition, value -> effects.fishingTransition = value, .2, 2, " s");
			number("Balan\u00e7o durante a pesca", "Movimento lento enquanto a boia est\u00e1 na \u00e1gua. Mouse e movimento interrompem a espera suave.", () -> effects.fishingSway, value -> effects.fishingSway = value, 0, 1, "\u00d7");
			number("Afastamento na fisgada", "Afasta brevemente quando o peixe morde. A intensidade da pesca e o limite geral tamb\u00e9m se aplicam.", () -> effects.fishingBiteDistance, value -> effects.fishingBiteDistance = value, 0, 1.2, " blocos");
			number("Eleva\u00e7\u00e3o na fisgada", "Sobe um pouco para destacar a fisgada. Zero mant\u00e9m a altura. N\u00e3o gira sua mira.", () -> effects.fishingBiteLift, value -> effects.fishingBiteLift = value, 0, .6, " blocos");
			number("Tremor da fisgada", "Tranco curto quando o peixe morde. Independente do balan\u00e7o de espera; zero desliga o tremor.", () -> effects.fishingBiteShake, value -> effects.fishingBiteShake = value, 0, 2, "\u00d7");
		}
	}

	/**
	 * Maps a category id to a header and search name. Examples: 200 gives explosions, 100 gives
	 * travel, 103 gives TRAVEL_NAMES[2], 12 gives the label of item kind ordinal 2, 9 gives items,
	 * and 5 gives TABS[5]. The checks must stay in this order because 200 and 100 also satisfy the
	 * range tests below them.
	 */
	private static String categoryName(int category) {
		return category == 200 ? "Explos\u00f5es e drag\u00e3o" : category == 100 ? "Viagem e ambiente"
			: category >= 101 ? TRAVEL_NAMES[category - 101] : category >= 10 ? ItemEffectsConfig.Kind.values()[category - 10].label: category == 9 ? "Itens e Elytra" : TABS[category];
	}

	/**
	 * Temporarily points draft and category at the given values, builds the rows, copies them and
	 * restores both fields. The copied rows stay bound to the config that was passed in. this.rows
	 * is left holding that category's rows.
	 */
	private List<Row> values(CameraConfig draft, int category) {
		CameraConfig savedDraft = this.draft;
		int savedCategory = this.category;
		this.draft = draft;
		this.category = category;
		content();
		List<Row> values = List.copyOf(rows);
		this.draft = savedDraft;
		this.category = savedCategory;
		return values;
	}

	/**
	 * For every category, builds rows from the draft, a baseline copy and factory defaults. It
	 * relies on each category producing the same rows in the same order for any config, so that
	 * index i in each list describes the same setting.
	 */
	private List<Entry> entries() {
		List<Entry> found = new ArrayList<>();
		CameraConfig defaults = new CameraConfig();
		// Clamps the selected preset so preset rows built from the defaults read an existing
		// preset. Example: with the draft on preset 7 and fewer default presets, the last default
		// preset is used.
		defaults.preset = Math.min(draft.preset, defaults.presets.size() - 1);
		// This list sets the display order of categories while browsing: general, presets, free
		// look, free camera, motion, context, items, travel, reactions, zoom and keys, then each
		// item kind and each travel kind.
		List<Integer> categories = new ArrayList<>(List.of(0, 1, 3, 4, 2, 8, 9, 100, 200, 5));
		for (int category = 10; category < 10 + ItemEffectsConfig.Kind.values().length; category++) categories.add(category);
		for (int category = 101; category < 112; category++) categories.add(category);
		// The baseline is copied before its preset index is clamped, so the baseline itself is
		// never changed.
		CameraConfig saved = copy(baseline);
		saved.preset = Math.min(draft.preset, saved.presets.size() - 1);
		for (int category : categories) {
			List<Row> current = values(draft, category), before = values(saved, category),
				factory = values(defaults, category);
			for (int index = 0; index < current.size(); index++) {
				Row row = current.get(index);
				// With a blank query, visibility depends only on the tab: tab 0 shows categories
				// 0, 1, 3 and 4; tab 2 shows 2, 8 and every id of 9 or more; tab 3 shows 5. With a
				// query, a row is kept when its rank is non-negative. The category name is added
				// to the help text, so searching a group name finds all of its rows.
				boolean visible = query.isBlank()
					? area == 0 && (category == 0 || category == 1 || category == 3 || category == 4)
					|| area == 2 && (category == 2 || category == 8 || category >= 9)
					|| area == 3 && category == 5
					: SettingsSearch.rank(query, row.label, row.help + " " + UiText.s(categoryName(category)), row.aliases) >= 0;
				// When the saved or default list is shorter at this index, the current row stands
				// in, so "Voltar" or "Padrão" then writes the current value back unchanged.
				if (visible) found.add(new Entry(category, index, row, index < before.size() ? before.get(index) : row, index < factory.size() ? factory.get(index) : row));
			}
		}
		// Crosshair search hits become action rows in category 6. Clicking one opens a new studio
		// already showing that hit. They have no number or flag getter, so they get no restore
		// buttons.
		if (!query.isBlank()) for (CrosshairStudioScreen.SearchHit hit : CrosshairStudioScreen.search(draft, query)) {
			Row row = new Row(hit.label(), hit.help(), hit.aliases(), null, null, 0, 0, "", null, null, () -> {
				CrosshairStudioScreen screen = new CrosshairStudioScreen(this, draft, this::saveAndClose);
				screen.showResult(hit);
				minecraft.gui.setScreen(screen);
			});
			found.add(new Entry(6, 0, row, row, row));
		}
		// Sorts by rank, lowest first. Here the rank uses the help text without the category name,
		// unlike the filter above. List.sort is stable, so rows with equal rank keep category
		// order.
		if (!query.isBlank()) found.sort(Comparator.comparingInt(entry -> SettingsSearch.rank(query, entry.row.label,
			entry.row.help, entry.row.aliases)));
		return found;
	}

	/** Keeps a copy of the draft so the live preview can be discarded. */
	private void preview() {
		// Live preview needs a loaded world and player. Field errors stop it without a message,
		// because the status line already shows the first error.
		if (minecraft.level == null || minecraft.player == null) { status = "Entre em um mundo para testar a c\u00e2mera ao vivo."; return; }
		if (invalid()) return;
		previewSnapshot = copy(draft);
		// The preview screen receives the draft itself, not a copy, which is why the snapshot is
		// taken first.
		minecraft.gui.setScreen(new CameraPreviewScreen(this, draft));
	}

	public CameraConfig draft() { return draft; }
	public boolean invalid() { return !errors.isEmpty(); }
	/**
	 * Replaces the draft with a copy of the snapshot taken in preview(). Rows built earlier still
	 * point at the old draft until the next rebuild.
	 */
	public void discardPreview() { draft = copy(previewSnapshot); }
	/**
	 * Deep copy by serialising to JSON and parsing back with the shared CameraConfig.JSON
	 * instance.
	 */
	private static CameraConfig copy(CameraConfig config) {
		return CameraConfig.JSON.fromJson(CameraConfig.JSON.toJson(config), CameraConfig.class);
	}
	/**
	 * Compares the JSON forms of draft and baseline. Any field difference, including the selected
	 * preset index, counts as unsaved.
	 */
	private boolean dirty() {
		return !CameraConfig.JSON.toJson(draft).equals(CameraConfig.JSON.toJson(baseline));
	}

	/**
	 * Returns the index of the first motion level whose flags and five scaled values all match
	 * within 0.001, or 4 otherwise. Example for Suave (s = 0.4): roll 0.96, turn 0.32, pitch 0.64,
	 * bob 0.012, sway 0.048. Editing any one slider away from these values makes the caption read
	 * Personalizado.
	 */
	private int motionPreset() {
		CameraConfig c = draft;
		for (int i = 0; i < 4; i++) {
			double s = new double[]{0, .4, 1, 1.5}[i];
			if (c.motionFirst == s > 0 && c.motionThird == s > 0 && Math.abs(c.rollDegrees - 2.4 * s) < .001
				&& Math.abs(c.turnRoll - .8 * s) < .001 && Math.abs(c.pitchDegrees - 1.6 * s) < .001
				&& Math.abs(c.walkBob - .03 * s) < .001 && Math.abs(c.idleSway - .12 * s) < .001) return i;
		}
		return 4;
	}

	@Override
	protected void init() {
		rebuilding = true;
		syncers.clear();
		notes.clear();
		visibleEntries.clear();
		errors.clear();
		// The search box takes the right half, starting at x = max(218, width / 2). Below 450 px
		// the layout becomes narrow: for width 400 the search spans x 12 to 388 and the preview
		// button moves to the bottom.
		int pad = 12, right = Math.max(218, width / 2), narrow = width < 450 ? 1 : 0;
		contentTop = 116;
		search = new EditBox(font, narrow == 0 ? right : pad, 38, narrow == 0 ? width - right - pad : width - pad * 2, 22, UiText.c("Buscar em todas as op\u00e7\u00f5es"));
		search.setMaxLength(100);
		search.setHint(UiText.c("Buscar em todas as op\u00e7\u00f5es"));
		search.setValue(query);
		// The responder only records the text and sets a flag. Rebuilding here would replace the
		// very box that is sending the callback, so tick() does the rebuild later.
		search.setResponder(value -> { query = value; resetScroll(); searchRebuild = true; });
		addRenderableWidget(search);
		if (narrow == 0) button("Pr\u00e9via no mundo", pad, 38, 190, this::preview).active = minecraft.level != null;
		String[] tabs = {"C\u00e2meras", "Miras", "Efeitos", "Atalhos"};
		// Four equal tabs with 2 px gaps. For width 854: (854 - 24 - 6) / 4 = 206 px each.
		int gap = 2, tabWidth = (width - pad * 2 - gap * 3) / 4;
		for (int i = 0; i < tabs.length; i++) {
			int tab = i;
			// Tab clicks are ignored while any field is invalid. Choosing a tab other than 1
			// clears the query and turns gallery on only for the cameras tab.
			addRenderableWidget(new UiButton(pad + i * (tabWidth + gap), 67, tabWidth, 22, UiText.c(tabs[i]), () -> { if (invalid()) return; if (tab == 1) { openCrosshairs(); return; } area = tab; gallery = tab == 0; query = ""; resetScroll(); rebuildWidgets(); }, () -> area == tab));
		}
		// The three sub-choices appear only on the cameras tab with no search, matching where the
		// gallery can be shown.
		if (query.isBlank() && area == 0) {
			int choiceWidth = (width - pad * 2 - 8) / 3;
			button("Galeria de c\u00e2meras", pad, 92, choiceWidth, () -> { gallery = true; resetScroll(); rebuildWidgets(); });
			button("Ajustes da c\u00e2mera", pad + 4 + choiceWidth, 92, choiceWidth, () -> { gallery = false; resetScroll(); rebuildWidgets(); });
			button("Organizar F5", pad + 8 + choiceWidth * 2, 92, choiceWidth, this::openViews);
		}
		if (narrow != 0) button("Pr\u00e9via no mundo", pad, height - 68, 140, this::preview).active = minecraft.level != null;
		// The gallery appears only on the cameras tab with gallery selected and no query. Every
		// other state lists options.
		if (gallery && query.isBlank() && area == 0) drawGallery();
		else drawOptions();
		// Bottom buttons share the width in thirds, capped at 172. For width 400: min(172, 376 /
		// 3) = 122.
		int buttonWidth = Math.min(172, (width - pad * 2 - 8) / 3);
		button("Descartar altera\u00e7\u00f5es", pad, height - 29, buttonWidth, this::onClose);
		// Resets the whole draft to a new copy of the baseline, preset list included. It is one of
		// the buttons still allowed while errors exist.
		button("Desfazer tudo", width / 2 - buttonWidth / 2, height - 29, buttonWidth, () -> { draft = copy(baseline); status = "Altera\u00e7\u00f5es desfeitas."; rebuildWidgets(); });
		button("Salvar e voltar", width - pad - buttonWidth, height - 29, buttonWidth, this::saveAndClose);
		rebuilding = false;
	}

	private void drawGallery() {
		// Between 2 and 4 card columns, one per 210 px. For width 854 that gives 4 columns of (854
		// - 40 - 24) / 4 = 197 px.
		int columns = Math.max(2, Math.min(4, width / 210)), gap = 8, cardWidth = (width - 40 - gap * (columns - 1)) / columns, cardHeight = 118;
		beginScroll(12, contentTop, width - 12, height - (width < 450 ? 76 : 53));
		for (int index = 0; index < draft.presets.size(); index++) {
			int preset = index, x = 12 + index % columns * (cardWidth + gap), y = contentTop + 6 + index / columns * cardHeight;
			CameraConfig.Preset value = draft.presets.get(index);
			// Clicking a card selects that preset. In a world it starts the live preview.
			// Otherwise it switches to the option list with the preset category unfolded and
			// categories 0, 3 and 4 folded.
			addRenderableWidget(new CameraCard(x, y, cardWidth, cardHeight - 8, value, () -> { draft.preset = preset; if (minecraft.level != null) preview(); else { gallery = false; collapsed.addAll(List.of(0, 3, 4)); collapsed.remove(1); resetScroll(); rebuildWidgets(); } }, () -> draft.preset == preset));
		}
		// Scroll height rounds the card count up to whole rows. Example: 5 presets in 4 columns
		// gives 2 rows, so contentTop + 6 + 236.
		endScroll(contentTop + 6 + ((draft.presets.size() + columns - 1) / columns) * cardHeight);
	}

	private void drawOptions() {
		// Headers are emitted only while the query is blank, and only when the category changes,
		// which assumes entries() returns each category's rows together.
		List<Entry> visible = entries();
		int previousCategory = -1, y = contentTop + 4;
		beginScroll(12, contentTop, width - 12, height - (width < 450 ? 76 : 53));
		for (Entry entry : visible) {
			if (query.isBlank() && entry.category != previousCategory) {
				int category = entry.category;
				// Set.add returns false when the id is already present, so one click either folds
				// or unfolds the category.
				button((collapsed.contains(category) ? "+ " : "\u2212 ") + UiText.s(categoryName(category)), 12, y, width - 40, () -> { if (!collapsed.add(category)) collapsed.remove(category); rebuildWidgets(); });
				y += 28;
				previousCategory = category;
			}
			// Folded categories keep their header but skip their rows, so their height is not
			// added to y.
			if (collapsed.contains(entry.category) && query.isBlank()) continue;
			option(entry, 12, y, width - 40);
			y += rowHeight(entry.row);
		}
		// Reserves extra height for the message so the scroll range is not empty.
		if (visible.isEmpty()) { notes.add(new Note(UiText.s("Nenhuma op\u00e7\u00e3o encontrada. Tente outra palavra."), 12, contentTop + 20, width - 40)); y += 45; }
		endScroll(y + 8);
	}

	/**
	 * Row height is 40 plus 10 per wrapped help line, plus 25 for number rows. Example: a number
	 * row whose help wraps to 2 lines takes 85 px.
	 */
	private int rowHeight(Row row) {
		return 40 + font.split(UiText.c(row.help), width - 52).size() * 10 + (row.number != null ? 25 : 0);
	}

	/**
	 * Pairs a row with its saved (before) and factory (defaults) counterparts, which "Voltar" and
	 * "Padrão" restore from.
	 */
	private record Entry(int category, int index, Row row, Row before, Row defaults) {}
	/**
	 * Exactly one of the number pair, the flag pair or action is set. option() checks them in that
	 * order to choose the widget.
	 */
	private record Row(String label, String help, String aliases, DoubleSupplier number, DoubleConsumer setNumber,
		double min, double max, String unit, BooleanSupplier flag, Consumer<Boolean> setFlag, Runnable action) {}
	private record Note(String text, int x, int y, int width) {}
	/**
	 * Number rows get a label note, a slider and a text field, and the controls then move down 14
	 * px. The slider position is normalised: a value of 0.65 in the range 0.25 to 1.0 sits at 0.4
	 * / 0.75 ≈ 0.533.
	 */
	private void option(Entry entry, int x, int y, int width) {
		Row r = entry.row;
		visibleEntries.add(entry);
		AbstractWidget control;
		if (r.number != null) {
			notes.add(new Note(r.label, x, y, width));
			// An empty message from the field means the text is valid and drops the error. Errors
			// are keyed by row, so two rows that share a label keep their own error entries.
			EditBox box = NumberOption.field(font, x + width - 190, y + 14, 70, r.label, r.number.getAsDouble(), r.min, r.max, r.setNumber, text -> { if (text.isEmpty()) errors.remove(r); else errors.put(r, text); });
			var slider = new AbstractSliderButton(x, y + 14, width - 200, 22, UiText.c(r.label), (r.number.getAsDouble() - r.min) / (r.max - r.min)) {
				protected void updateMessage() { setMessage(UiText.c(r.label + ": " + NumberOption.format(r.min + value * (r.max - r.min)) + UiText.s(r.unit))); }
				// Moving the slider only writes text into the field. Storing and range checking
				// are left to the field, which receives the setter and limits.
				protected void applyValue() { box.setValue(NumberOption.format(r.min + value * (r.max - r.min))); }
				// Recomputes the slider position from the stored value. It runs through syncers
				// every frame, so edits typed in the field also move the slider.
				void synchronize() { value = (r.number.getAsDouble() - r.min) / (r.max - r.min); updateMessage(); }
			};
			syncers.add(slider::synchronize);
			addRenderableWidget(slider);
			addRenderableWidget(box);
			control = slider;
			y += 14;
		} else if (r.flag != null) {
			// Flag rows are 120 px narrower than the full width to leave room for the two restore
			// buttons.
			control = button(r.label + ": " + UiText.s(r.flag.getAsBoolean() ? "Ligado" : "Desligado"), x, y, width - 120, () -> {
				r.setFlag.accept(!r.flag.getAsBoolean());
				rebuildWidgets();
			});
		} else control = button(r.label, x, y, width, r.action);
		// Only number and flag rows have a value to restore. "Voltar" takes it from the baseline
		// row and "Padrão" from the factory row.
		if (r.number != null || r.flag != null) {
			button("Voltar", x + width - 112, y, 50, () -> { restore(entry, r, entry.before); rebuildWidgets(); }).describe(UiText.s("Desfazer: %s", r.label));
			button("Padr\u00e3o", x + width - 56, y, 56, () -> { restore(entry, r, entry.defaults); rebuildWidgets(); }).describe(UiText.s("Padr\u00e3o: %s", r.label));
		}
		control.setTooltip(Tooltip.create(UiText.c(r.help)));
		// The help text sits 27 px below the control top. rowHeight accounts for its wrapped
		// lines.
		notes.add(new Note(r.help, x, y + 27, width - 12));
	}

	/**
	 * Reads the value through the source row's getter, which is bound to the baseline or default
	 * config, and writes it through the current row's setter, which is bound to the draft. It also
	 * drops any error for the row. Nothing is written unless both rows have the same kind.
	 */
	private void restore(Entry entry, Row current, Row source) {
		errors.remove(current);
		if (current.number != null && source.number != null) current.setNumber.accept(source.number.getAsDouble());
		if (current.flag != null && source.flag != null) current.setFlag.accept(source.flag.getAsBoolean());
	}

	/**
	 * Every button made here checks for errors at click time. While errors exist, only the buttons
	 * labelled "Descartar alterações", "Desfazer tudo", "Voltar" and "Padrão" run. Matching is by
	 * exact label text, so renaming one of them changes that behaviour.
	 */
	private UiButton button(String label, int x, int y, int width, Runnable run) {
		return addRenderableWidget(new UiButton(x, y, width, 22, UiText.c(label), () -> { if (invalid() && !label.equals("Descartar altera\u00e7\u00f5es") && !label.equals("Desfazer tudo") && !label.equals("Voltar") && !label.equals("Padr\u00e3o")) status = "Corrija o valor ou use Desfazer / Padr\u00e3o."; else run.run(); }, () -> false));
	}

	@Override
	public void tick() {
		if (searchRebuild && !rebuilding && !invalid()) {
			searchRebuild = false;
			rebuildWidgets();
			setFocused(search);
			search.setFocused(true);
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		syncers.forEach(Runnable::run);
		graphics.fill(0, 0, width, height, 0xFF111C22);
		graphics.fill(0, 0, width, 2, 0xFFB8D59A);
		graphics.text(font, title, 12, 12, 0xFFF4EDDB);
		graphics.text(font, UiText.s("C\u00e2meras, miras e movimento \u00b7 0.4"), 12, 25, 0xFFBDD0C7);
		clipContent(graphics);
		for (Note note : notes) {
			int noteY = contentY(note.y);
			for (FormattedCharSequence line : font.split(UiText.c(note.text), note.width)) { graphics.text(font, line, note.x, noteY, 0xFFBCCDC4); noteY += 10; }
		}
		graphics.disableScissor();
		// While errors exist, the status line shows the first one in insertion order as "label:
		// message", in the error colour. The text is trimmed to fit the width minus 24 px.
		String message = invalid() ? errors.keySet().iterator().next().label + ": " + errors.values().iterator().next() : UiText.s(status);
		graphics.text(font, font.plainSubstrByWidth(message, width - 24), 12, height - 41, invalid() ? 0xFFFFBBB0 : 0xFFCCD7C5);
		super.extractRenderState(graphics, mouseX, mouseY, delta);
	}

	@Override
	public void onClose() {
		if (!dirty()) minecraft.gui.setScreen(parent);
		else minecraft.gui.setScreen(new ConfirmScreen(choice -> minecraft.gui.setScreen(choice ? parent : this),
			UiText.c("Descartar altera\u00e7\u00f5es?"),
			UiText.c("As altera\u00e7\u00f5es ainda n\u00e3o foram salvas. A configura\u00e7\u00e3o anterior continuar\u00e1 ativa."),
			UiText.c("Descartar"), UiText.c("Continuar editando")));
	}
}
