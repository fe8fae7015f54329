// Stand-in for the effects SDK's algorithm task key (names one algorithm task).
package com.dorratro.labcv.core.algorithm.base;

public class AlgorithmTaskKey {
}
