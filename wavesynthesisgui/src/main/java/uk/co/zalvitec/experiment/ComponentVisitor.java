/*
 * Declares a callback that receives one experiment component per visit call.
 */
package uk.co.zalvitec.experiment;

public interface ComponentVisitor {

	public void visit(ExperimentComponent component);

}
