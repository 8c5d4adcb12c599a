/*
 * Builds the machine setup screen: a Swing panel of fields, check boxes and buttons for the
 * current board's machine settings, placed above a scrolling board view. refreshFields copies
 * values from the frame's current board into the fields. The listener classes made in the
 * constructor are each handed this panel, and markChanged raises the flag that applyChanges needs
 * before it will parse, range-check and write the fields back to that board. applyChanges also
 * stores the machine length and the actuator positions in the frame's preferences. makeFile and
 * makeFiles apply pending edits, check a board against the machine, and drive a CuttingWriter to
 * write cutting files into the board's output folder. The updating flag is raised whenever code,
 * rather than typing, fills the fields.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

    public final class MachineSetupPanel extends ShaperPanel{

        private      BoardView boardView;
        UnitFormat unitFormat;

        /**
         * Makes the warning about top rail end angles above 90 appear only the first time
         * applyChanges meets such an angle; no code here sets it back to true.
         */
        private boolean angleWarningPending = true;
        Units units = Units.MM;

        /**
         * Passed as they stand to every CuttingWriter that makeFile creates; no method shown here
         * changes them.
         */
        private boolean roughCut = true;
        private boolean finishCut = true;
         /**
          * Allows one message about a blank file that fails to load. A verbose apply that hits the
          * failure clears it, and loadBoardDefaults sets it again for the next board.
          */
         boolean blankErrorPending = true;
        /**
         * applyChanges does nothing unless this is true, and markChanged is what raises it. It is
         * lowered only when a verbose apply runs to its end or ends in a number format error. A
         * failed range check returns before that point, so the flag stays raised, and a quiet
         * apply never lowers it.
         */
        private boolean changesPending = false;
        /**
         * Raised by refreshFields, applyChanges and loadBoardDefaults while they write field text
         * themselves, and lowered when they finish; in applyChanges a finally block lowers it even
         * after an early return.
         */
        boolean updating = false;


        private TopPanel topPanel;
        private TitledBox machineParams;
        private TitledBox cuttingParams;
        private TitledBox machineFile;
        private TitledBox machineSpeeds;
        private TitledBox actuators;

       LabeledField tailStop = new LabeledField("Tail Stop");
       LabeledField firstStrut = new LabeledField("First Strut");
        private LabeledField secondStrut = new LabeledField("Second Strut");
        private LabeledField cutterZ = new LabeledField("Cutter Z Position");
        private LabeledField cutterDiameter = new LabeledField("Cutter Thick/Diam");
        private NumberField topCuts = new NumberField("Top Cuts", new Integer(120));
        private NumberField topRailCuts = new NumberField("Top Rail Cuts", new Integer(120));
        private NumberField bottomCuts = new NumberField("Bottom Cuts", new Integer(120));
        private NumberField botRailCuts = new NumberField("Bot Rail Cuts", new Integer(120));
        /**
         * Holds the machine length in the field's own units. machineLength keeps this number
         * divided by 10, so 4500 typed here becomes 450, and refreshFields shows the board's
         * length times 10.
         */
        NumberField machLength = new NumberField("Mach Length (mm)", new Integer(120));

        NumberField topStringerExtraZ = new NumberField("Top Strgr Extra Z", new Integer(120));  // unit is mm
        NumberField botStringerExtraZ = new NumberField("Bot Strgr Extra Z", new Integer(120));  // unit is mm
        double topExtraZ = 0; // unit is cm; negative values are OK
        double botExtraZ = 0; // unit is cm, negative value is OK

        /**
         * Stays -1 until the constructor reads the "MachLength" preference, which gives 0 when it
         * is not set. applyChanges then replaces it with the accepted field value divided by 10,
         * and makeFile checks each board's length against it.
         */
        double machineLength = -1;
        private String []lengthOptions = {"12 ft", "13 ft", "16 ft" };
        /**
         * Last accepted actuator positions, each a field value divided by 10. pushActuators puts
         * one of them back into its field when the text there is not a number, and
         * loadBoardDefaults reloads all three from the board.
         */
        double firstActuator = -1;
        double secondActuator = -1;
        double thirdActuator = -1;


        private JComboBox machLengthBox = new JComboBox(lengthOptions);



        private    NumberField topRailEnd = new NumberField("Top Rail End", new Integer(100),"degs", 45);
        private    NumberField botRailEnd = new NumberField("Bot Rail End", new Integer(100), "degs", 45);
        private NumberField safetyAngle = new NumberField("Safety Angle", new Integer(90), "degs", 45);
        private NumberField railStart = new NumberField("Rail Start", new Integer(90), "degs", 45);
        private JCheckBox botDoubleCut = new JCheckBox("Dbl Cut Bot Stringer", false);
        JCheckBox doubleCutStr = new JCheckBox("Dbl Cut Str    ", false);
        private JCheckBox noseCheck = new JCheckBox("Nose  ", true);
        private JCheckBox tailCheck = new JCheckBox("Tail  ", true);
        private JButton editDoubleCutButton = new JButton("Edit");

        JTextField blankFile = new JTextField();
        JTextField outputFolder = new JTextField();

        private NumberField toTailSpeed = new NumberField("To Tail", new Integer(115), "mm/sec", 55);
        private NumberField stringerTopSpeed = new NumberField("Stringer Top", new Integer(115), "mm/sec", 55);
        private NumberField stringerBotSpeed = new NumberField("Stringer Bot", new Integer(115), "mm/sec", 55);
        private NumberField generalSpeed = new NumberField("General Board Sp", new Integer(115), "mm/sec", 55);
        private NumberField railSpeed = new NumberField("Rail Speed", new Integer(115), "mm/sec", 55);


        NumberField firstActuatorField = new NumberField("First", new Integer(60), "mm", 35);
        NumberField secondActuatorField = new NumberField("Second", new Integer(60), "mm", 35);
        NumberField thirdActuatorField = new NumberField("Third", new Integer(60), "mm", 35);
        /**
         * Built again on each showDoubleCutDialog call, after the previous dialog has been
         * disposed.
         */
        JDialog doubleCutDialog;
        /**
         * These delta fields belong to the panel rather than to any dialog, so each new dialog
         * reuses them. fillDeltaFields refills them from the board, times 10, beside the dialog's
         * mm labels.
         */
        JTextField topDeltaY = new JTextField(6);
        JTextField topDeltaZ = new JTextField(6);
        JTextField botDeltaY = new JTextField(6);
        JTextField botDeltaZ = new JTextField(6);


        /**
         * Builds the layout in two rows inside topPanel, with the board view below it in a scroll
         * pane. The first row holds machine parameters, cutting file parameters and, when the
         * machine is licensed, the standard settings box. The second row holds the file choosers,
         * speeds and actuators. Which controls appear depends on the license and on App features.
         * At the end the constructor registers for "newBoardSet" and fills the fields from the
         * current board.
         */
        public MachineSetupPanel(ShaperFrame2 frame) {
            super(frame);

            double[] lengthValues = {368, 399, 520};
            Panel lengthPanel = new Panel(new BorderLayout());
            lengthPanel.setOpaque(false);
            JLabel lengthLabel = new FieldLabel("Mach Length");
            lengthPanel.add(lengthLabel, "West");
            lengthLabel.setForeground(Style.labelColor);
            lengthPanel.add(machLengthBox);

            interactive = false;
            boardView = new BoardView(frame);
            boardView.initialize();
            boardView.setPreferredSize(new Dimension(800, 100));
            unitFormat = getShaperFrame().getUnitFormat();

            // These three fields are for display only. refreshFields always writes 40 into the
            // tail stop Z field and derives the first strut X from the tail stop X plus 50, and
            // applyChanges does the same derivation rather than reading first strut X back.
            tailStop.zField.setEditable(false);
            firstStrut.xField.setEditable(false);
            cutterZ.xField.setEditable(false);


            FieldChangeListener fieldChangeListener = new FieldChangeListener(this);
            TailStopListener tailStopListener = new TailStopListener(this);
            CheckBoxListener checkBoxListener = new CheckBoxListener(this);

            // Only the tail stop X field gets a TailStopListener, which is handed this panel.
            // Every other edited field in the panel shares a single FieldChangeListener.
            tailStop.xField.getDocument().addDocumentListener(tailStopListener);
            firstStrut.zField.getDocument().addDocumentListener(fieldChangeListener);
            secondStrut.xField.getDocument().addDocumentListener(fieldChangeListener);
            secondStrut.zField.getDocument().addDocumentListener(fieldChangeListener);
            cutterZ.zField.getDocument().addDocumentListener(fieldChangeListener);
            topCuts.textField.getDocument().addDocumentListener(fieldChangeListener);
            topRailCuts.textField.getDocument().addDocumentListener(fieldChangeListener);
            bottomCuts.textField.getDocument().addDocumentListener(fieldChangeListener);
            botRailCuts.textField.getDocument().addDocumentListener(fieldChangeListener);
            topRailEnd.textField.getDocument().addDocumentListener(fieldChangeListener);
            botRailEnd.textField.getDocument().addDocumentListener(fieldChangeListener);
            safetyAngle.textField.getDocument().addDocumentListener(fieldChangeListener);
            railStart.textField.getDocument().addDocumentListener(fieldChangeListener);
            machLength.textField.getDocument().addDocumentListener(fieldChangeListener);
            topStringerExtraZ.textField.getDocument().addDocumentListener(fieldChangeListener);
            botStringerExtraZ.textField.getDocument().addDocumentListener(fieldChangeListener);
            blankFile.getDocument().addDocumentListener(fieldChangeListener);
            outputFolder.getDocument().addDocumentListener(fieldChangeListener);
            cutterDiameter.xField.getDocument().addDocumentListener(fieldChangeListener);
            cutterDiameter.zField.getDocument().addDocumentListener(fieldChangeListener);
            toTailSpeed.textField.getDocument().addDocumentListener(fieldChangeListener);
            stringerTopSpeed.textField.getDocument().addDocumentListener(fieldChangeListener);
            stringerBotSpeed.textField.getDocument().addDocumentListener(fieldChangeListener);
            generalSpeed.textField.getDocument().addDocumentListener(fieldChangeListener);
            railSpeed.textField.getDocument().addDocumentListener(fieldChangeListener);

            // The nose and tail check boxes use an action listener, not a document listener,
            // because they have no text to change.
            noseCheck.addActionListener(checkBoxListener);
            tailCheck.addActionListener(checkBoxListener);

            firstActuatorField.textField.getDocument().addDocumentListener(fieldChangeListener);
           secondActuatorField.textField.getDocument().addDocumentListener(fieldChangeListener);
            thirdActuatorField.textField.getDocument().addDocumentListener(fieldChangeListener);

            // Removes this panel from its own mouse and motion listener lists, so the setup screen
            // takes no mouse input itself.
            removeMouseListener(this);
            removeMouseMotionListener(this);

            setLayout(new BorderLayout());
            topPanel = new TopPanel();

            add(topPanel, "North");

            // The board view is 800 by 100 pixels by preference and sits in the center, with
            // scroll bars only when needed, under the fixed block of settings.
            add(new JScrollPane(boardView,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), "Center");


            topPanel.setLayout(LayoutFactory.vertical());
            topPanel.setBorder(BorderFactory.createEmptyBorder(16, 16, 0, 16));

            // panel with top 3 boxes
            Panel paramsPanel = new Panel(LayoutFactory.horizontal());
            paramsPanel.setOpaque(false);
            paramsPanel.fixedWidth = 800;

            machineParams = new TitledBox("Machine Parameters", Style.gradientStart, Style.gradientEnd);

            paramsPanel.add(machineParams, new Integer(396));
            // The header row of the machine parameters box holds a blank spacer followed by "X:"
            // and "Z:" labels, which line up above the two columns of each LabeledField below.
            ContentPanel p = machineParams.header;
            p.setLayout(LayoutFactory.horizontal());
            p.add(new JLabel(), new Integer(180));
            Border b = BorderFactory.createEmptyBorder(3, 0, 0, 0);  // to center label next to field
            JLabel xLabel = new JLabel("X:");
            JLabel zLabel = new JLabel("Z:");
            xLabel.setBorder(b);
            zLabel.setBorder(b);
            p.add(xLabel, new Integer(58));
            p.add(zLabel, new Integer(55));


            Panel fielder = machineParams.body;
            fielder.setLayout(LayoutFactory.vertical());
            fielder.add(tailStop);
            fielder.add(firstStrut);
            fielder.add(secondStrut);
            MachineStatus machineStatus = App.machineStatus;
            // The cutter Z and cutter diameter rows are added only on a licensed machine.
            // applyChanges still parses both from their text either way, so an unlicensed machine
            // keeps writing whatever refreshFields put in them.
            boolean licensed = MachineStatus.isMachineLicensed();
            if (licensed) {
                fielder.add(cutterZ);
            }

            // A one-unit-high TitledBox with a fading dark gradient and an empty title is used
            // throughout as a divider line between groups.
            fielder.add(new TitledBox("", new Color(30, 30, 30, 70), new Color(30, 30, 30, 0)), new Integer(1));
            fielder.add(new JLabel(), new Integer(8));
            boolean licensed2 = MachineStatus.isMachineLicensed();
            if (licensed2) {
                fielder.add(cutterDiameter);
            }

            paramsPanel.add(new JLabel(), new Integer(8));
            // cutting parameters

            cuttingParams = new TitledBox("Cutting File Parameters", Style.gradientStart, Style.gradientEnd);
            paramsPanel.add(cuttingParams, new Integer(396));
            Panel paramPanel2 = cuttingParams.body;
            paramPanel2.setLayout(LayoutFactory.horizontal());

            JPanel cuttingParms = new Panel(LayoutFactory.vertical());
            cuttingParms.setOpaque(false);
            cuttingParms.add(topCuts);
            cuttingParms.add(topRailCuts);
            cuttingParms.add(bottomCuts);
            cuttingParms.add(botRailCuts);
            cuttingParms.add(machLength);
            cuttingParms.add(topStringerExtraZ);
            cuttingParms.add(botStringerExtraZ);

            paramPanel2.add(cuttingParms, new Integer(170));
            paramPanel2.add(new JLabel(), new Integer(16));

            Panel railPanel = new Panel(LayoutFactory.vertical());
            railPanel.setOpaque(false);
            railPanel.add(topRailEnd);


            // Only with feature "13" does the rail column get the bottom rail end, angel wing
            // boxes, safety angle and rail start. The fields that are not shown are still parsed
            // by applyChanges.
            if (App.hasFeature("13")) {
                railPanel.add(botRailEnd);
                Panel awPanel = new Panel(LayoutFactory.horizontal());
                JLabel awLabel = new JLabel("Angel Wings ");
                awLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 8));
                awPanel.add(awLabel);
                awPanel.setOpaque(false);
                awPanel.add(wrapCheckBox(noseCheck));
                awPanel.add(wrapCheckBox(tailCheck));
                noseCheck.setToolTipText("angel wings on the front only");
                tailCheck.setToolTipText("angel wings on the back only");
                railPanel.add(awPanel);
                railPanel.add(safetyAngle);
                railPanel.add(railStart);

                // Feature "12" brings the double cut box with its Edit button, which opens
                // showDoubleCutDialog. Without it a bottom double cut box appears instead. Each
                // box gets its own listener, built with this panel.
                if(App.hasFeature("12")){
                    Panel dcPanel = new Panel(LayoutFactory.horizontal());
                    dcPanel.add(wrapCheckBox(doubleCutStr));
                    dcPanel.add(editDoubleCutButton);
                    dcPanel.setOpaque(false);

                    railPanel.add(dcPanel);
                    editDoubleCutButton.addActionListener(new EditButtonListener(this));
                    doubleCutStr.addItemListener(new DoubleCutListener(this));
                } else{
                    railPanel.add(wrapCheckBox(botDoubleCut));
                    botDoubleCut.addItemListener(new BottomDoubleCutListener(this));
                }


            }
            paramPanel2.add(railPanel, new Integer(190));


            // standard settings box
            MachineStatus machineStatus2 = App.machineStatus;
            // The standard settings box is added only on a licensed machine. Its
            // StandardSettingsPanel is handed this panel.
            boolean licensed3 = MachineStatus.isMachineLicensed();
            if (licensed3) {
                TitledBox mainBox = new TitledBox("Machine Standard Settings", Style.gradientStart, Style.gradientEnd);
                mainBox.add(new StandardSettingsPanel(this));
                paramsPanel.add(mainBox, new Integer(396));
            }
            topPanel.add(paramsPanel);

            // spacer of 8 pixels
            topPanel.add(new JLabel(), new Integer(8));

            Panel botPanel = new Panel(LayoutFactory.horizontal());
            botPanel.setOpaque(false);
            botPanel.fixedWidth = 800;


            // machine file

            machineFile = new TitledBox("Machine File", Style.gradientStart, Style.gradientEnd);
            botPanel.add(machineFile, new Integer(396));
            Panel fPanel = machineFile.body;
            Color col = new Color(230, 230, 230);
            fPanel.add(new JLabel("Choose Blank File"), new Integer(18));
            Panel subPanel = new Panel(new BorderLayout());
            JButton selectButton = new JButton("Select");
            // Each Select button fills the text field to its left through a listener that is
            // handed this panel; both text fields also feed the shared change listener.
            selectButton.addActionListener(new SelectBlankListener(this));
            selectButton.setBackground(col);
            subPanel.add(blankFile);
            subPanel.add(selectButton, "East");
            fPanel.add(subPanel, new Integer(18));

            fPanel.add(new JLabel(), new Integer(8));
            fPanel.add(new JLabel("Choose Output Folder for Machine File"), new Integer(18));
            subPanel = new Panel(new BorderLayout());
            selectButton = new JButton("Select");
            selectButton.addActionListener(new SelectOutputListener(this));
            selectButton.setBackground(col);
            subPanel.add(outputFolder);
            subPanel.add(selectButton, "East");
            fPanel.add(subPanel, new Integer(18));

            fPanel.add(new JLabel(), new Integer(32));
            fPanel.add(new TitledBox("", new Color(30, 30, 30, 70), new Color(30, 30, 30, 0)), new Integer(1));
            Panel butPanel = new ButtonPanel(LayoutFactory.horizontal());
            butPanel.setOpaque(false);
            JButton abut = new JButton("Apply Changes");
            // Apply Changes is always present, while Make File is added only on a licensed
            // machine.
            abut.addActionListener(new ApplyListener(this));
            butPanel.add(abut);
            MachineStatus machineStatus4 = App.machineStatus;
            boolean licensed5 = MachineStatus.isMachineLicensed();
            if (licensed5) {
                butPanel.add(new JLabel(), new Integer(2));
                JButton mbut = new JButton("Make File");
                mbut.setToolTipText("Create the Machine Cutting File in the above directory.");
                mbut.addActionListener(new MakeFileListener(this));
                butPanel.add(mbut);

            }
            fPanel.add(butPanel);

            botPanel.add(new JLabel(), new Integer(8));

            machineSpeeds = new TitledBox("Machine Speeds", Style.gradientStart, Style.gradientEnd);
            botPanel.add(machineSpeeds, new Integer(236));
            Panel speedPanel = machineSpeeds.body;
            Panel spPanel2 = new Panel(LayoutFactory.horizontal());
            spPanel2.setOpaque(false);


            Panel spPanel3 = new Panel(LayoutFactory.vertical());
            spPanel3.setOpaque(false);
            spPanel3.add(stringerTopSpeed);
            spPanel3.add(stringerBotSpeed);
            spPanel3.add(generalSpeed);
            // With feature "17" the rail speed field is shown; without it an 18-unit blank label
            // keeps the column height the same. applyChanges parses railSpeed in both cases.
            if (App.hasFeature("17")){
                spPanel3.add(railSpeed);
            } else{
                spPanel3.add(new JLabel(), new Integer(18));
            }
            spPanel2.add(spPanel3, new Integer(220));
            spPanel2.add(new JLabel(), new Integer(16));
             spPanel3 = new Panel(LayoutFactory.vertical());
            spPanel3.setOpaque(false);
            spPanel2.add(spPanel3, new Integer(170));
            speedPanel.add(spPanel2);
            speedPanel.add(new JLabel(), new Integer(8));
            speedPanel.add(new TitledBox("", new Color(30, 30, 30, 70), new Color(30, 30, 30, 0)), new Integer(1));
            speedPanel.add(new JLabel(), new Integer(8));
            botPanel.add(new JLabel(), new Integer(8));

            actuators = new TitledBox("Actuators", Style.gradientStart, Style.gradientEnd);
            botPanel.add(actuators, new Integer(160));
            Panel actPanel = actuators.body;
            Panel actPanel2 = new Panel(LayoutFactory.horizontal());
            actPanel2.setOpaque(false);


            Panel actPanel3 = new Panel(LayoutFactory.vertical());
            actPanel3.setOpaque(false);
            actPanel3.add(firstActuatorField);
            actPanel3.add(secondActuatorField);
            actPanel3.add(thirdActuatorField);
            actPanel3.add(new JLabel(), new Integer(18));
            // The second, empty vertical column next to the actuator fields mirrors the layout of
            // the speeds box.
            actPanel2.add(actPanel3, new Integer(140));
            actPanel2.add(new JLabel(), new Integer(16));
             actPanel3 = new Panel(LayoutFactory.vertical());
            actPanel3.setOpaque(false);
            actPanel2.add(actPanel3, new Integer(170));
            actPanel.add(actPanel2);
            actPanel.add(new JLabel(), new Integer(8));
            actPanel.add(new TitledBox("", new Color(30, 30, 30, 70), new Color(30, 30, 30, 0)), new Integer(1));
            actPanel.add(new JLabel(), new Integer(8));






            topPanel.add(botPanel);



            // Reads the length saved by earlier applies. applyChanges writes this key whenever it
            // accepts a new machine length.
            machineLength = frame.getPrefs().getDouble("MachLength", 0);

            machLength.setToolTipText("3556 = 11'8\", 3861 = 12'8\", 4775 = 158\"");
            topStringerExtraZ.setToolTipText("deeper Stringer cut; 0.5 for 1/2 mm");
            botStringerExtraZ.setToolTipText("deeper Stringer cut; 0.5 for 1/2 mm");

            // The panel listens for the frame's "newBoardSet" event. applyChanges fires the same
            // event itself after it loads a new blank.
            frame.getChangeSupport().addPropertyChangeListener("newBoardSet", new BoardSetListener(this));
            // Fills the fields only when the frame already has a current board; otherwise the
            // fields keep their empty initial text.
            refreshFields();

        }

        public final BoardView getBoardView(){
            return this.boardView;
        }

        /**
         * Raises the flag that lets the next applyChanges write the fields to the board.
         */
        public final void markChanged(){
            this.changesPending = true;
        }

    /**
     * Strips the check box's background and border and wraps it in a transparent CheckBoxPanel
     * with 8 pixels of bottom padding, so it lines up with the field rows.
     */
    private static Panel wrapCheckBox(JCheckBox checkBox) {
        checkBox.setOpaque(false);
        checkBox.setBorder(null);
        Panel panel = new CheckBoxPanel(LayoutFactory.horizontal());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        panel.setOpaque(false);
        panel.add(checkBox);
        return panel;
    }

    /**
     * Creates a LicenseState whose license data is the panel's board, as returned by getBoard.
     */
    public final LicenseState createLicense() {

            Board board = getBoard();
            LicenseState state = new LicenseState();
            state.licenseData = board;
            board.getBlank();
            return state;

    }

        /**
         * Batch path: each file is read with BoardReader and made without the curvature check. An
         * exception on one file is logged and shown in an error dialog, and the loop then goes on
         * to the next file. The status line counts the files, for example "Making cutting files
         * for 3 boards".
         */
        public final void makeFiles(List fileNames) {
            getShaperFrame().showStatus("Making cutting files for " + fileNames.size() + (fileNames.size() == 1 ? " board" : " boards"));
            for (Iterator iter = fileNames.iterator(); iter.hasNext();) {
                File file = (File) iter.next();
                try {
                    Board board = BoardReader.read(file);
                    makeFile(board, file.getName(), false);
                } catch (Exception e) {
                    App.logError(e, "Unable to make cutting files");
                    String msg = e.toString();
                    JOptionPane.showMessageDialog(this, msg, "Exception, skipping", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

    /**
     * Single-board path, which runs the curvature check before writing.
     */
    void makeFile(Board board, String name) {
        makeFile(board, name, true);
    }

    /**
     * The checks run in a fixed order, and each failure shows a message and returns before
     * anything is written: apply pending edits, then a null board, then the file type license,
     * then a positive cutter diameter, then the machine length. The curvature check only reports a
     * problem. Exceptions thrown by the writer are caught and reported, and "Make File Pressed" is
     * logged only when the method gets past every early return.
     */
    private void makeFile(Board board, String name, boolean check) {

        // Applies pending edits to the current board first, so that a board just edited in the
        // fields is checked and written with those values.
        applyChanges(true);
        if (board == null){
            return;
        }
        // Actuator fields are written to the current board, not to the board argument; with no
        // board open there are no edits to push, and the board keeps its own actuators.
        if (getBoard() != null) {
            pushActuators();
        }
        // Boards of file type 0 are refused unless the machine is licensed; the message reports
        // that only .brx files can be processed.
        if (board.getFileType() == 0) {
            MachineStatus machineStatus = App.machineStatus;
            boolean licensed = MachineStatus.isMachineLicensed();
            if (!licensed) {
                getShaperFrame().showMessage("Error. Only .brx files can be processed.");
                return;
            }
        }
        if (board.getCutterDiameter() <= 0.0) {
            getShaperFrame().showMessage("Error. Cutter Diameter must be a positive number. No files were made.");
            return;
        }

        // The board needs its tail offset plus its length. For example, a tail position of 20, a
        // tail stop of 5 and a length of 450 give 465, which fails against a machineLength of 440.
        // With feature "16" the board is given the machine length and cutting goes on; without it
        // nothing is written.
        if (board.getTailPosition()[0] - board.getTailStop()[0] + board.getLength() > machineLength) {
            if (!App.hasFeature("16")) {
                getShaperFrame().showMessage("This board is too long for your machine. Contact us about special software for extra long boards.");
                return;
            }  else {
                board.setMachineLength(machineLength);
                getShaperFrame().showMessage("This board is too long for your machine. We will cut all but the nose.");
            }
        }

        List fail = null;
        if (check) {
            // The curvature limit is the cutter radius, half of the diameter; makeFiles passes
            // check as false, so boards made in a batch skip this test.
            fail = board.checkCurvature(board.getCutterDiameter() / 2.0D);
        }  // make sure there is not too much curvature in the board
        // A failure list holds the slice in element 0 and a double array of y and z in element 1,
        // and both are formatted in the frame's units. The message is only shown, and the files
        // are still written after it.
        if (fail != null) {
            double point[] = (double[]) fail.get(1);
            String y = UnitFormat.format(point[0], getShaperFrame().getUnits());
            String z = UnitFormat.format(point[1], getShaperFrame().getUnits());
            String msg = "Error. Too much curvature on slice " +
                    fail.get(0) + " near y = " + y + ", z = " + z;
            getShaperFrame().showMessage(msg);
        }

        // Drops everything from the last dot: "fish.brd" becomes "fish", "a.b.c" becomes "a.b",
        // and a name with no dot is kept whole.
        int index = name.lastIndexOf('.');
        if (index != -1) {
            name = name.substring(0, index);
        }
        File temp = new File(board.getOutputFolder(), name);
        String base = temp.getPath();
        ShaperFrame2 frame = getShaperFrame();
        // When the frame is not set for a standard machine, "_bf" is added to the base path, so
        // the two machine kinds write different file names.
        if (!frame.isStandardMachine()) {
            base = base + "_bf";
        }

        try {

            boolean nose = noseCheck.isSelected();
            boolean tail = tailCheck.isSelected();

            // The writer must be prepared before cuts are written, and writeCuts is called with
            // true and then with false on the same writer.
            CuttingWriter writer = new CuttingWriter(base, board, roughCut, nose, tail, finishCut);
            writer.prepare();
            writer.writeCuts(true);
            writer.writeCuts(false);
            // The notice appears only when the board has a blank. The nose distance is the blank
            // length minus the board length minus the tail offset; a blank of 200 with a board of
            // 180 and a tail offset of 5 leaves 15.
            if (board.getBlank() != null) {
                // figure out the tail offset
                double tailOffset  = board.getTailPosition()[0] - board.getTailStop()[0];
                double leftOver = board.getBlank().getLength() - board.getLength() - tailOffset;
                String tailOffsetText = UnitFormat.format(tailOffset, getShaperFrame().getUnits());
                String noseLeft = UnitFormat.format(leftOver, getShaperFrame().getUnits());
                App.logger.info("b in b tailOffset: " + tailOffsetText);
                getShaperFrame().showNotice("Files written to: " + board.getOutputFolder() + "   " + ShaperFrame2.getMachineFileName() +  ".\nBoard in blank x start: " + tailOffsetText + ",\nNose Distance: " + noseLeft, getShaperFrame().getNoticeTitle());
            }

        } catch (BoardException pe) {
            // A BoardException leads to a parts dialog only when the board lists bad or missing
            // parts; otherwise it produces no message.
            List parts = board.getBadParts();
            List missing = board.getMissingParts();
            if (parts.size() > 0 || missing.size() > 0) {
                getShaperFrame().showPartErrors(parts, missing);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            String msg = "Error creating File. Diameter, Machine output folder or something else is wrong.";
            getShaperFrame().showStatus(msg);
        } catch (RuntimeException r) {
            r.printStackTrace();
            String msg = "Runtime exception. One of your fields is messed up.";
            getShaperFrame().showStatus(msg);
        }

        App.logger.info("Make File Pressed");
    }

        /**
         * Does nothing without a current board. Lengths are shown in mm, top and bottom cut counts
         * are shown at twice the board's count, and the angles are formatted with Units.CM.
         * updating stays raised for the whole fill.
         */
        public final void refreshFields() {

            Board board = getShaperFrame().getCurrentBoard();
            if (board != null) {
                updating = true;
                units = Units.MM;
                tailStop.setX(unitFormat.formatDecimal(board.getTailStop()[0], units));
                // The tail stop Z is always shown as 40, whatever the board holds.
                tailStop.setZ(unitFormat.format(40, units));
                // The first strut X is not read from the board: it is the tail stop X plus 50, so
                // a tail stop of 12 shows 62.
                firstStrut.setX(unitFormat.formatDecimal(board.getTailStop()[0] + 50, units));
                firstStrut.setZ(unitFormat.formatDecimal(board.getFirstStrut()[2], units));
                secondStrut.setX(unitFormat.formatDecimal(board.getSecondStrut()[0], units));
                secondStrut.setZ(unitFormat.formatDecimal(board.getSecondStrut()[2], units));
                cutterZ.setX(unitFormat.formatDecimal(board.getCutterPosition()[0], units));
                cutterZ.setZ(unitFormat.formatDecimal(board.getCutterPosition()[2], units));
                cutterDiameter.setX(unitFormat.formatDecimal(board.getCutterThickness(), units));
                cutterDiameter.setZ(unitFormat.formatDecimal(board.getCutterDiameter(), units));

                // A board with 60 top cuts shows 120 here; applyChanges halves the field again.
                // Rail cut counts are shown without doubling.
                topCuts.setValue(Integer.toString(2 * board.getTopCuts()));
                bottomCuts.setValue(Integer.toString(2 * board.getBottomCuts()));
                topRailCuts.setValue(Integer.toString(board.getTopRailCuts()));
                botRailCuts.setValue(Integer.toString(board.getBotRailCuts()));

                topRailEnd.setValue(UnitFormat.format(board.getTopRailEndAngle(), Units.CM));
                botRailEnd.setValue(UnitFormat.format(board.getBotRailEndAngle(), Units.CM));
                safetyAngle.setValue(UnitFormat.format(board.getSafetyAngle(), Units.CM));
                railStart.setValue(UnitFormat.format(board.getRailStartAngle(), Units.CM));
                toTailSpeed.setValue(Integer.toString(board.getToTailSpeed()));
                stringerTopSpeed.setValue(Integer.toString(board.getStringerTopSpeed()));
               stringerBotSpeed.setValue(Integer.toString(board.getStringerBotSpeed()));
                generalSpeed.setValue(Integer.toString(board.getGeneralSpeed()));
                railSpeed.setValue(Integer.toString(board.getRailSpeed()));

                noseCheck.setSelected(board.isNoseWings());
                tailCheck.setSelected(board.isTailWings());
                firstActuatorField.setValue((UnitFormat.format(board.getFirstActuator(), units)));
                secondActuatorField.setValue((UnitFormat.format(board.getSecondActuator(), units)));
                thirdActuatorField.setValue((UnitFormat.format(board.getThirdActuator(), units)));
                // A board machine length of 450 shows as "4500.0".
                machLength.setValue(String.valueOf(board.getMachineLength() * 10.0D));
                blankFile.setText(board.getBlankFile());
                // A board with no output folder shows a fixed default path; applyChanges later
                // writes whatever this field holds back to the board.
                if (board.getOutputFolder() == null) {
                    outputFolder.setText("c:\\machine");
                } else {
                    outputFolder.setText(board.getOutputFolder());
                }
                updating = false;
                repaint();
            }
        }

        public static void reset() {
        }

    // take current fields and put them as the new MSS defaults
    public final void writeMss() {
        // Stores the current board as it stands, without first applying the fields and without
        // asking. Nothing happens when there is no board.
        Board board = getShaperFrame().getCurrentBoard();

        if (board != null) {
            MssStore.writeDefaults(board);
            }
    }

        // take current fields and put them as the new MSS defaults
        // Ask the user's permission first
        public final void saveMss(){
            Board board = getShaperFrame().getCurrentBoard();

            if (board != null) {

                Object[] options = {"Save",
                        "Cancel"};
                int answer = JOptionPane.showOptionDialog(
                        parentFrame,
                        "Save current values to "+
                                MssStore.getMachineName()+ " MSS?",
                        "Save these values?",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,     //no custom icon
                        options,  //the titles of buttons
                        options[0]); //default button title
                // The answer is the index of the button chosen: "Save", the first, is OK_OPTION (0).
                if (answer == JOptionPane.OK_OPTION) {
                    // Applies the fields first, so that the values shown are on the board before
                    // it is stored as the defaults.
                    applyChanges(true);
                    MssStore.writeDefaults(board);
                }
            }
        }


        /**
         * Applies the fields without range checks or error dialogs. It clears no flags, so a later
         * verbose apply still sees the changes as pending.
         */
        public final void applyQuietly() {
            applyChanges(false);
        }

        /**
         * Steps through the fields in a fixed order, writing each one to the current board as it
         * goes. In verbose mode an out-of-range value puts the board's value back in that field,
         * shows an error dialog and returns, which leaves the earlier fields applied and the later
         * ones not. In quiet mode the range checks are skipped, the values are written as parsed,
         * and the safety angle, rail start and extra Z fields are left alone. A
         * NumberFormatException from any unguarded parse ends the whole apply in the catch below.
         */
        public final void applyChanges(boolean verbose) {
            if (getShaperFrame().getCurrentBoard() != null && changesPending) {
                try {

                    updating = true;
                    Board board = getShaperFrame().getCurrentBoard();

                double[] tailStr = new double[3];
                // Lengths are read in mm. tailStr[1], like index 1 of the strut and cutter arrays
                // below, is never set and stays 0.
                units = Units.MM;
                tailStr[0] = unitFormat.parse(tailStop.xField.getText(), units);
                tailStr[2] = unitFormat.parse(tailStop.zField.getText(), units);

                // The tail stop X must lie from -30 to 400 inclusive. On failure, both the tail
                // stop X field and the derived first strut X field go back to the board's values.
                if (verbose && (tailStr[0] > 400 || tailStr[0] < -30)) {
                    tailStop.setX(unitFormat.formatDecimal(board.getTailStop()[0], Units.MM));
                    firstStrut.setX(unitFormat.formatDecimal(board.getTailStop()[0] + 50, units));
                    tailStr[0] = unitFormat.parse(tailStop.xField.getText(), units);
                    showSaveError("The X Tail Stop must be between " + unitFormat.formatDecimal(-30, Units.MM) +
                            " and " + unitFormat.formatDecimal(400, Units.MM));
                    return;
                }

                board.setTailStop(tailStr);

                // The first strut X always follows the tail stop at plus 50, so a tail stop of 100
                // puts the strut at 150. Only its Z, from 0 to 40, comes from the field.
                double firstStrut[] = new double[3];
                firstStrut[0] = tailStr[0] + 50;
                firstStrut[2] = unitFormat.parse(this.firstStrut.zField.getText(), units);

                    if (verbose && (firstStrut[2] > 40 || firstStrut[2] < 0)) {
                        this.firstStrut.setZ(unitFormat.formatDecimal(board.getFirstStrut()[2],Units.MM));
                        showSaveError("The Z for the First Strut must be between " + unitFormat.formatDecimal(0, Units.MM) +
                                " and " + unitFormat.formatDecimal(40, Units.MM));
                        return;
                    }

                board.setFirstStrut(firstStrut);
                double secondStrut[] = new double[3];

                secondStrut[0] = unitFormat.parse(this.secondStrut.xField.getText(), units);
                secondStrut[2] = unitFormat.parse(this.secondStrut.zField.getText(), units);

                    // The second strut X must lie from 100 to 520 and its Z from 0 to 40. Each
                    // bound is checked on its own and restores only its own field.
                    if (verbose && (secondStrut[0] > 520 || secondStrut[0] < 100)) {
                        this.secondStrut.setX(unitFormat.formatDecimal(board.getSecondStrut()[0],units));
                        showSaveError("The X for the Second Strut must be between " + unitFormat.formatDecimal(100, Units.MM) +
                                " and " + unitFormat.formatDecimal(520, Units.MM));
                        return;
                    }

                    if (verbose && (secondStrut[2] > 40 || secondStrut[2] < 0)) {
                        this.secondStrut.setZ(unitFormat.formatDecimal(board.getSecondStrut()[2],Units.MM));
                        showSaveError("The Z for the Second Strut must be between " + unitFormat.formatDecimal(0, Units.MM) +
                                " and " + unitFormat.formatDecimal(40, Units.MM));
                        return;
                    }

                board.setSecondStrut(secondStrut);

                ShaperFrame2 frame = getShaperFrame();
                // Copies the frame's machine kind onto the board on every apply; makeFile reads
                // the same setting to choose the file name suffix.
                board.setStandardMachine(frame.isStandardMachine());

                double cutterPos[] = new double[3];
                    cutterPos[0] = unitFormat.parse(this.cutterZ.xField.getText(), units);
                cutterPos[2] = unitFormat.parse(this.cutterZ.zField.getText(), units);

                    // Only the cutter Z is range-checked, from 20 to 90; the X comes from the
                    // read-only field and is applied as it stands.
                    if (verbose && (cutterPos[2] > 90 || cutterPos[2] < 20)) {
                        this.cutterZ.setZ(unitFormat.formatDecimal(board.getCutterPosition()[2],Units.MM));
                        showSaveError("The Z for the Home Position must be between " + unitFormat.formatDecimal(20, Units.MM) +
                                " and " + unitFormat.formatDecimal(90, Units.MM));
                        return;
                    }

                board.setCutterPosition(cutterPos);
                double dia = unitFormat.parse(cutterDiameter.zField.getText(), units);

                    // The cutter diameter must be from 15 to 32. The thickness in the X field is
                    // parsed into the same variable afterwards and has no range check.
                    if (verbose && (dia > 32 || dia < 15)) {
                        this.cutterDiameter.setZ(unitFormat.formatDecimal(board.getCutterDiameter(),Units.MM));
                        showSaveError("The Cutter Diameter must be between " + unitFormat.formatDecimal(15, Units.MM) +
                                " and " + unitFormat.formatDecimal(32, Units.MM));
                        return;
                    }

                board.setCutterDiameter(dia);

                dia = unitFormat.parse(cutterDiameter.xField.getText(), units);
                board.setCutterThickness(dia);

                // The field holds twice the board's count, so integer division halves it: 120
                // stores 60, and an odd 121 also stores 60, which shows as 120 on the next
                // refresh.
                board.setTopCuts(Integer.parseInt(topCuts.textField.getText()) / 2);
                    board.setBottomCuts(Integer.parseInt(bottomCuts.textField.getText()) / 2);

                board.setTopRailCuts(Integer.parseInt(topRailCuts.textField.getText()));
                    board.setBotRailCuts(Integer.parseInt(botRailCuts.textField.getText()));

                double trEnd = unitFormat.parseNumber(topRailEnd.textField.getText());

                    // The warning shows only for angles above 90 and up to 140, and only once per
                    // panel. On a machine of the old class it also sets bottom rail cuts to 0 on
                    // both the board and the field; on other machines it only warns and posts a
                    // status.
                    if (trEnd > 90 && trEnd <= 140 && angleWarningPending){
                        angleWarningPending = false;
                        MachineStatus machineStatus = App.machineStatus;
                        boolean oldMachine = MachineStatus.getMachineClass() == MachineClass.OLD_MACHINE;
                        if (oldMachine) {
                            getShaperFrame().showMessage("Angles above 90 sets the Bottom Rail Cuts to 0");
                            board.setBotRailCuts(0);
                            botRailCuts.setValue("0");

                        } else {
                            getShaperFrame().showMessage("<html><center>" + " Angles above 90 no longer sets the Bottom Rail Cuts to 0." + "<br>" +
                                    "Use caution." + "</center></html>");
                            getShaperFrame().postStatus("Angles above 90 no longer sets the Bottom Rail Cuts to 0." + " Use caution", false);
                        }
                    }

                // setTopRailEndAngle reports whether the board accepted the angle. On success the
                // bottom rail cut field is reset from the board, so that it matches the count the
                // board holds after the angle is set.
                boolean cutsOK =  board.setTopRailEndAngle(trEnd);
                if (cutsOK) {
                    botRailCuts.setValue(Integer.toString(board.getBotRailCuts()));
                    repaint();
                }

                    if (verbose && !cutsOK) {
                    topRailEnd.setValue(UnitFormat.format(board.getTopRailEndAngle(), Units.CM));
                    showSaveError("The Top Rail End Angle must be between 35.0 and 140.0 " +
                       "and also needs to be 10 degrees greater than Rail Start.");
                    return;
                }

                    double angle = unitFormat.parseNumber(botRailEnd.textField.getText());

                // A rejected angle returns only in verbose mode; in quiet mode the apply carries
                // on to the next field.
                cutsOK = board.setBotRailEndAngle(angle);

                    if (verbose && !cutsOK) {
                    botRailEnd.setValue(UnitFormat.format(board.getBotRailEndAngle(), Units.CM));
                    showSaveError("The Bot Rail Angle must be between 0.0 and " + Board.MAX_BOT_RAIL_ANGLE);
                    return;
                }
                    // In quiet mode the safety and rail start angles are neither parsed nor set,
                    // so the board keeps its own.
                    if (verbose) {
                        try {
                            angle = unitFormat.parseNumber(safetyAngle.textField.getText());
                        } catch (NumberFormatException ne){
                            safetyAngle.setValue(UnitFormat.format(board.getSafetyAngle(), Units.CM));
                            showSaveError("Invalid number for Safety Angle");
                            return;
                        }
                        // In quiet mode cutsOK keeps the bottom rail result, and the check below
                        // ignores it because it also needs verbose.
                        cutsOK = board.setSafetyAngle(angle);
                    }

                    if (verbose && !cutsOK) {
                    safetyAngle.setValue(UnitFormat.format(board.getSafetyAngle(), Units.CM));
                    showSaveError("The Safety Angle must be between 90.0 and 120.0");
                    return;
                }
                    if (verbose) {
                        try {
                            angle = unitFormat.parseNumber(railStart.textField.getText());
                        } catch (NumberFormatException ne){
                            railStart.setValue(UnitFormat.format(board.getRailStartAngle(), Units.CM));
                            showSaveError("Invalid Number for Rail Angle");
                            return;
                        }
                        cutsOK = board.setRailStartAngle(angle);
                    }

                    if (verbose && !cutsOK) {
                    railStart.setValue(UnitFormat.format(board.getRailStartAngle(), Units.CM));
                    showSaveError("The Rail Start Angle must be between 5.0 and 60.0 and must be 10 degrees less than Top Rail End Angle");
                    return;
                }

                // A bad number puts machineLength back into the field in both modes, but only
                // verbose mode stops; quiet mode goes on and leaves the length unchanged.
                boolean machLengthValid = true;
                double newMachLength = -1;

                try {
                    newMachLength = unitFormat.parseNumber(machLength.textField.getText());
                } catch (NumberFormatException nfe) {
                    machLengthValid = false;
                    machLength.setValue(UnitFormat.format(machineLength, Units.MM));
                    if (verbose) {
                        showSaveError("Invalid Number Mach Length");
                        return;
                    }
                }

                    if (machLengthValid) {
                        // The field value is divided by 10 and must then fall from 300 to 900:
                        // 4500 gives 450 and is accepted, 9500 gives 950 and is rejected. An
                        // accepted value goes to the panel, the board and the "MachLength"
                        // preference.
                        newMachLength = (newMachLength / 10);

                        if (verbose && (newMachLength < 300 || newMachLength > 900)) {

                            machLength.setValue(UnitFormat.format(machineLength, Units.MM));
                            showSaveError("The Machine Length must be between " + UnitFormat.format(300, Units.MM) + " and "
                                + UnitFormat.format(900, Units.MM) + ".");
                            return;
                        }
                        machineLength = newMachLength;
                        board.setMachineLength(machineLength);
                        getShaperFrame().getPrefs().putDouble("MachLength", machineLength);
                    }
                // A local that hides the topExtraZ field. It is read from the field only in
                // verbose mode, and applyExtraZ then updates the field of the same name.
                double topExtraZ = -1;

                    if (verbose) {
                        try {
                            topExtraZ = unitFormat.parseNumber(topStringerExtraZ.textField.getText());
                        } catch (NumberFormatException nfe) {
                            topStringerExtraZ.setValue(UnitFormat.format(board.getTopExtraZ(), Units.MM));
                            App.logger.info("top extra Z from board = " + board.getTopExtraZ());
                            showSaveError("Invalid Number Top Stringer Extra Z");
                            return;
                        }
                        // In quiet mode neither extra Z is parsed nor set, so the board keeps its
                        // own.
                        cutsOK = applyExtraZ(topExtraZ, true);
                    }

                    // On a range failure the field shows the panel's last accepted top extra Z
                    // again, not the board's.
                    if (verbose && !cutsOK) {
                    topStringerExtraZ.setValue(UnitFormat.format(this.topExtraZ, Units.MM));
                    showSaveError("The Extra Z must be between " + UnitFormat.format(-.2, Units.MM)+ " and " + UnitFormat.format(.2, Units.MM) + ".");
                    return;
                }

                    // Starts as the top value only so that it has one; in verbose mode it is
                    // always replaced by the parsed bottom field.
                    double botExtraZ = topExtraZ;
                    if (verbose) {
                        try {
                            botExtraZ = unitFormat.parseNumber(botStringerExtraZ.textField.getText());
                        } catch (NumberFormatException nfe) {
                            botStringerExtraZ.setValue(UnitFormat.format(board.getBotExtraZ(), Units.MM));
                            showSaveError("Invalid Number Bot Stringer Extra Z");
                            return;
                        }
                        cutsOK = applyExtraZ(botExtraZ, false);
                    }
                    if (verbose && (!cutsOK)) {
                        botStringerExtraZ.setValue(UnitFormat.format(this.botExtraZ, Units.MM));
                        showSaveError("The Extra Z must be between " + UnitFormat.format(-.2, Units.MM) + " and " + UnitFormat.format(.2, Units.MM) + ".");
                        return;
                    }


                // Every speed is an integer from 0 to 500 inclusive. A value that is not an
                // integer throws from Integer.parseInt and ends the apply in the
                // NumberFormatException handler, not in an error dialog.
                int sp = Integer.parseInt(toTailSpeed.textField.getText());

                    if (verbose && (sp > 500 || sp < 0)) {
                    this.toTailSpeed.setValue(Integer.toString(board.getToTailSpeed()));
                    showSaveError("The To Tail speed must be between 0 and 500");
                    return;
                }
                board.setToTailSpeed(sp);

                sp = Integer.parseInt(stringerTopSpeed.textField.getText());

                    if (verbose && (sp > 500 || sp < 0)) {
                    this.stringerTopSpeed.setValue(Integer.toString(board.getStringerTopSpeed()));
                    showSaveError("The Stringer Top Speed must be between 0 and 500");
                    return;
                }
                board.setStringerTopSpeed(sp);

                sp = Integer.parseInt(stringerBotSpeed.textField.getText());

                    if (verbose && (sp > 500 || sp < 0)) {
                    this.stringerBotSpeed.setValue(Integer.toString(board.getStringerBotSpeed()));
                    showSaveError("The Stringer Bot Speed must be between 0 and 500");
                    return;
                }
                board.setStringerBotSpeed(sp);

                sp = Integer.parseInt(generalSpeed.textField.getText());
                    App.logger.info("reg speed : " + sp);

                    if (verbose && (sp > 500 || sp < 0)) {
                    this.generalSpeed.setValue(Integer.toString(board.getGeneralSpeed()));
                    showSaveError("The General Board Speed must be between 0 and 500");
                    return;
                }

                board.setGeneralSpeed(sp);

                // The rail speed is parsed and applied even when feature "17" hides its field; the
                // range is logged at warning level on every apply.
                sp = Integer.parseInt(railSpeed.textField.getText());
                    App.logger.warning("Rail speed parsed as " + sp + " min 0 / max 500");
                    if (verbose && (sp > 500 || sp < 0)) {
                    this.railSpeed.setValue(Integer.toString(board.getRailSpeed()));
                    showSaveError("The Rail Speed must be between 0 and 500");
                    return;
                }
                board.setRailSpeed(sp);

                // The angel wing boxes are copied to the board in both modes, even when feature
                // "13" hides them.
                board.setNoseWings(noseCheck.isSelected());
                board.setTailWings(tailCheck.isSelected());

                // Actuators are parsed on their own terms: a bad actuator shows its own message
                // and does not stop the apply.
                pushActuators();

                // The output folder text goes to the board without any check; makeFile later
                // builds file paths under it.
                board.setOutputFolder(outputFolder.getText());
                String theFile =  board.getBlankFile();

                    // The blank is loaded only when its file name has changed.
                    if (!theFile.equals(blankFile.getText())) {
                    try {
                        // Loads the blank that the new file name points to, marks the frame's
                        // blank as changed and fires "newBoardSet", which the BoardSetListener
                        // registered in the constructor receives.
                        board.loadBlank(blankFile.getText(), getShaperFrame().isStandardMachine());
                        getShaperFrame().setBlankChanged(true);
                          getShaperFrame().getChangeSupport().firePropertyChange("newBoardSet", null, null);

                    } catch (Exception e) {
                        // A load failure shows a message only in verbose mode and only once, until
                        // loadBoardDefaults rearms it; in quiet mode the failure passes silently
                        // and the flag stays armed.
                        if (blankErrorPending) {
                            if (verbose) {
                                blankErrorPending = false;
                                getShaperFrame().showMessage("Error: Could not load blank file: " + blankFile.getText());
                            }
                        }
                    }
                }

                        // Every blank part is refreshed on each apply that gets this far, whether
                        // or not the blank file changed.
                        List lastBPList = board.getBlankParts();

                        for (Iterator i = lastBPList.iterator(); i.hasNext();) {
                            BlankPart part = (BlankPart) i.next();
                            part.refresh();
                        }
                repaint();
                getShaperFrame().showStatus("Changes Applied.");
            } catch (NumberFormatException nfe){
                    String msg = "Apply Changes Failed! One of your fields is messed up.";
                    getShaperFrame().showStatus(msg);
                    UnitFormat format =  getShaperFrame().getUnitFormat();
                    format.setStatusColor(Color.RED);
                    java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
                    toolkit.beep();
                } finally {
                    updating = false;
                }

                // Reached after a full apply or after the number format handler, but never after
                // an early return; only verbose mode clears the pending flag.
                if (verbose) {
                    changesPending = false;
                    }
                }
        }

        /**
         * Every range error from applyChanges is shown as "Unable to save MSS" followed by the
         * specific reason, in a modal error dialog.
         */
        private void showSaveError(String msg){
            String msg2 = "Unable to save MSS\n" + msg;
            JOptionPane.showMessageDialog(this, msg2, "Unable to save", JOptionPane.ERROR_MESSAGE);
            repaint();
        }

    /**
     * Needs a current board, because each accepted value goes straight to getBoard. The three
     * actuators are handled one after another and on their own: a bad one shows a message and gets
     * back its last accepted value, while the others are still stored.
     */
    private void pushActuators() {

        boolean firstActOK = true;
        double actPos = 0;
        try {
            actPos = unitFormat.parseNumber(firstActuatorField.textField.getText());

        } catch (NumberFormatException nfe) {
            firstActOK = false;
            getShaperFrame().showMessage("Invalid Number in First Actuator");
             firstActuatorField.setValue((UnitFormat.format(firstActuator, Units.MM)));
            repaint();
        }

        if (firstActOK) {
            // A field value of 125 stores 12.5 in the panel field, on the board and in the
            // "firstActuatorX" preference.
            firstActuator = actPos / 10;
            getBoard().setFirstActuator(firstActuator);
            getShaperFrame().getPrefs().putDouble("firstActuatorX", actPos/10);
        }

        boolean secondActOK = true;
        double actPos2 = 0;
        try {
            actPos2 = unitFormat.parseNumber(secondActuatorField.textField.getText());

        } catch (NumberFormatException nfe) {
            secondActOK = false;

            getShaperFrame().showMessage("Invalid Number in Second Actuator");
             secondActuatorField.setValue((UnitFormat.format(secondActuator, Units.MM)));

            repaint();
        }

        if (secondActOK) {
            secondActuator = actPos2/10;
            getBoard().setSecondActuator(secondActuator);
            getShaperFrame().getPrefs().putDouble("secondActuatorX", actPos2/10);
        }

        boolean thirdActOK = true;
        double actPos3 = 0;
        try {
            actPos3 = unitFormat.parseNumber(thirdActuatorField.textField.getText());

        } catch (NumberFormatException nfe) {
            thirdActOK = false;

            getShaperFrame().showMessage("Invalid Number in Third Actuator");
             thirdActuatorField.setValue((UnitFormat.format(thirdActuator, Units.MM)));

            repaint();
        }

        if (thirdActOK) {
            thirdActuator = actPos3/10;
            getBoard().setThirdActuator(thirdActuator);
            getShaperFrame().getPrefs().putDouble("thirdActuatorX", actPos3/10);
        }
    }

    /**
     * Converts the field's mm value to cm and accepts it only from -0.2 to 0.2 cm inclusive. For
     * example, 1.5 becomes 0.15 and is stored on the panel and the board for top or bottom, while
     * 3 becomes 0.3 and is rejected with nothing stored.
     */
    private boolean applyExtraZ(double extraZ, boolean top) {
        extraZ /= 10;  // mm to cm

        if (extraZ < -.2 || extraZ > .2) {
           return false;
        }

        if (top) {
            this.topExtraZ = extraZ;
            getBoard().setTopExtraZ(extraZ);
        } else {
            this.botExtraZ = extraZ;
            getBoard().setBotExtraZ(extraZ);
        }
        return true;
    }


    /**
     * Copies the double cut box's state to the board as it toggles, without waiting for Apply;
     * with no board the event is ignored.
     */
    public final void onDoubleCutChanged(ItemEvent itemEvent) {
        if (getBoard() == null){
            return;
        }

        if (itemEvent.getStateChange() == ItemEvent.SELECTED){
            getBoard().setDoubleCut(true);
        } else if (itemEvent.getStateChange() == ItemEvent.DESELECTED){
            getBoard().setDoubleCut(false);
        }
    }

    /**
     * Only with feature "12" and a board does this do anything. The dialog is modal, so setVisible
     * blocks until the OK or Cancel listener, each handed this panel, or the close button ends it,
     * and the dialog is then disposed.
     */
    public final void showDoubleCutDialog() {
        if (getBoard() == null) {return;}

        if (App.hasFeature("12")) {
            if (doubleCutDialog != null){
                doubleCutDialog.dispose();
            }

            if (getBoard() != null) {
                doubleCutDialog = new JDialog(parentFrame, true);
                doubleCutDialog.setTitle("Set Double Cut Y and Z Parameters");
                doubleCutDialog.getContentPane().setLayout(new BorderLayout());
                doubleCutDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                // The delta fields are refilled from the board each time the dialog opens, so
                // edits left over from a cancelled dialog are replaced.
                fillDeltaFields();

                JPanel buttonPanel = new JPanel();

                JPanel topDeltaPanel = new JPanel();
                topDeltaPanel.add(new JLabel("Top:  \u0394Y "));
                topDeltaPanel.add(topDeltaY);
                topDeltaPanel.add(new JLabel(" mm       \u0394Z "));
                topDeltaPanel.add(topDeltaZ);
                topDeltaPanel.add(new JLabel(" mm "));

                JPanel botDeltaPanel = new JPanel();
                botDeltaPanel.add(new JLabel("Bot:  \u0394Y "));
                botDeltaPanel.add(botDeltaY);
                botDeltaPanel.add(new JLabel(" mm       \u0394Z "));
                botDeltaPanel.add(botDeltaZ);
                botDeltaPanel.add(new JLabel(" mm "));

                JButton cancelButton = new JButton("Cancel");
                cancelButton.addActionListener(new DoubleCutCancelListener(this));

                JButton okButton = new JButton("OK");
                okButton.addActionListener(new DoubleCutOkListener(this));

                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);

                doubleCutDialog.getContentPane().add("North", topDeltaPanel);
                doubleCutDialog.getContentPane().add("Center", botDeltaPanel);
                doubleCutDialog.getContentPane().add("South", buttonPanel);

                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Dimension screenSize = toolkit.getScreenSize();
                // Places the dialog at one fifteenth of the screen width and two fifths of the
                // screen height; a 1920 by 1080 screen puts its corner at 128, 432.
                int screenX = screenSize.width / 15;
                int screenY = screenSize.height * 2 / 5;
                doubleCutDialog.setLocation(screenX, screenY);
                doubleCutDialog.pack();
                doubleCutDialog.validate();

                doubleCutDialog.setVisible(true);
                doubleCutDialog.dispose();
            }
        }
    }

        final void fillDeltaFields() {
        // Board deltas are multiplied by 10 for the mm labels, so a board value of 0.35 shows as
        // 3.5.
        topDeltaY.setText(Double.toString(getBoard().getTopDeltaY() * 10));
        topDeltaZ.setText(Double.toString(getBoard().getTopDeltaZ() * 10));
        botDeltaY.setText(Double.toString(getBoard().getBotDeltaY() * 10));
        botDeltaZ.setText(Double.toString(getBoard().getBotDeltaZ() * 10));
        }

        // reloads machine length, extra Z, actuator and double cut fields when a new board is set
        void loadBoardDefaults() {
            // Runs only with a current board. The machine length and extra Z shown come from the
            // panel's own stored values, while the actuators are reloaded from the board into both
            // the panel fields and the text fields.
            Board board = getShaperFrame().getCurrentBoard();
            if (board != null) {
                blankErrorPending = true;
                updating = true;
                machLength.setValue(UnitFormat.format(machineLength, Units.MM));
                topStringerExtraZ.setValue(UnitFormat.format(topExtraZ, Units.MM));
                botStringerExtraZ.setValue(UnitFormat.format(botExtraZ, Units.MM));
                firstActuator = board.getFirstActuator();
                secondActuator = board.getSecondActuator();
                thirdActuator = board.getThirdActuator();
                firstActuatorField.setValue(UnitFormat.format(firstActuator, Units.MM));
                secondActuatorField.setValue(UnitFormat.format(secondActuator, Units.MM));
                thirdActuatorField.setValue(UnitFormat.format(thirdActuator, Units.MM));
                // With feature "12" the double cut box and the delta fields follow the board.
                if (App.hasFeature("12")) {
                    doubleCutStr.setSelected(board.isDoubleCut());
                    fillDeltaFields();
                } else {
                    // Without feature 12 the double cut box is always cleared, and the bottom
                    // double cut box shows the board's double cut.
                    doubleCutStr.setSelected(false);
                    botDoubleCut.setSelected(board.isDoubleCut());
                }
                updating = false;
            }
        }
    }
