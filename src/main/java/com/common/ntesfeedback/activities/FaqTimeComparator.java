package com.common.ntesfeedback.activities;

/**
 * The same time order, for placing the FAQ.
 */
class FaqTimeComparator extends MessageTimeComparator {
}
