package uk.co.zalvitec.experiment;

/**
 * A composite node that accepts cropped data and analysis children.
 */
public abstract class AnalysisDataComponent extends CompositeNode {

    public AnalysisDataComponent(ExperimentComponent.ComponentType type) {
        super(type);
        // These two types are added on top of whatever allowed child types CompositeNode already
        // sets up.
        this.allowedChildTypes.add(ExperimentComponent.ComponentType.CROPPED_DATA);
        this.allowedChildTypes.add(ExperimentComponent.ComponentType.ANALYSIS);
    }
}
