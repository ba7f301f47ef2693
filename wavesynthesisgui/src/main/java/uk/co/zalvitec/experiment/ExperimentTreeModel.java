package uk.co.zalvitec.experiment;

import uk.co.zalvitec.tree.AbstractWaveTreeModel;

/**
 * Tree model for the experiment.
 * Children of a node are taken from its list of experiment components.
 */
public final class ExperimentTreeModel extends AbstractWaveTreeModel {

    public ExperimentTreeModel(Experiment exp) {
        super(exp);
    }

    @Override
    public final int getChildCount(Object node) {
        // Any node that is not an ExperimentComponent is treated as a leaf with no children.
        if (node instanceof ExperimentComponent) {
            return ((ExperimentComponent) node).getChildren().size();
        } else {
            return 0;
        }
    }

    @Override
    public final Object getChild(Object parent, int index) {
        if (parent instanceof ExperimentComponent) {
            // getChildren builds a fresh list on every call, so looking up a child by index costs
            // a full rebuild each time.
            return ((ExperimentComponent) parent).getChildren().get(index);
        } else {
            return null;
        }
    }
}
